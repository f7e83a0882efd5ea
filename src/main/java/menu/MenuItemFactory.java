package menu;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

/** Toolbar menu items shown as text on the bar (never folded into the overflow). */
public final class MenuItemFactory {

    private MenuItemFactory() {
    }

    /** A text action view as ToolbarHelper makes it: the app's support toolbar can't show a plain action item. */
    public static MenuItem addMenuItem(Menu menu, Context context, int groupId, int itemId, int order, CharSequence title) {
        return cn.branonex.dratetia.extra.helper.ToolbarHelper.addTextMenuItem(menu, context, groupId, itemId, order, title);
    }

    public static MenuItem addTextItem(Menu menu, Context context, int groupId, int itemId, int order, CharSequence title) {
        return addMenuItem(menu, context, groupId, itemId, order, title);
    }

    public static MenuItem addTextMenuItem(Menu menu, Context context, int groupId, int itemId, int order, CharSequence title) {
        return addMenuItem(menu, context, groupId, itemId, order, title);
    }
}
