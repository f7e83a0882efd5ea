package menu;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

/** Toolbar menu items shown as text on the bar (never folded into the overflow). */
public final class MenuItemFactory {

    private MenuItemFactory() {
    }

    public static MenuItem addMenuItem(Menu menu, Context context, int groupId, int itemId, int order, CharSequence title) {
        MenuItem item = menu.add(groupId, itemId, order, title);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return item;
    }

    public static MenuItem addTextItem(Menu menu, Context context, int groupId, int itemId, int order, CharSequence title) {
        return addMenuItem(menu, context, groupId, itemId, order, title);
    }

    public static MenuItem addTextMenuItem(Menu menu, Context context, int groupId, int itemId, int order, CharSequence title) {
        return addMenuItem(menu, context, groupId, itemId, order, title);
    }
}
