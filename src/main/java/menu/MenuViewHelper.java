package menu;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;

/** The view a toolbar shows for a menu item, where it has one of its own. */
public final class MenuViewHelper {

    private MenuViewHelper() {
    }

    public static View getActionView(MenuItem item) {
        return item == null ? null : MenuItemCompat.getActionView(item);
    }
}
