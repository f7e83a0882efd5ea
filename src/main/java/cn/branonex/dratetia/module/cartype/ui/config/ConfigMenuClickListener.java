/*
 * Toggles the drawer at the layout's end edge when the toolbar item with id 1 is tapped.
 */
package cn.branonex.dratetia.module.cartype.ui.config;

import android.support.v4.view.GravityCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/** The "分类" item opens the group drawer, or shuts it when it is open. */
class ConfigMenuClickListener implements Toolbar.OnMenuItemClickListener {

    private final CarConfigActivity activity;

    ConfigMenuClickListener(CarConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Any other item returns false, so the tap is not consumed here.
        if (item.getItemId() != 1) {
            return false;
        }
        // Checking the open state first lets one item both open and shut the drawer.
        if (activity.drawerLayout.isDrawerOpen(GravityCompat.END)) {
            activity.drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            activity.drawerLayout.openDrawer(GravityCompat.END);
        }
        return true;
    }
}
