package cn.branonex.dratetia.module.cartype.ui.garage;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/** The garage's edit button (item 1) turns the shown page's edit mode on or off. */
class CarbarnMenuClickListener implements Toolbar.OnMenuItemClickListener {

    private final CarbarnActivity activity;

    CarbarnMenuClickListener(CarbarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() != 1) {
            return false;
        }
        activity.updateEditMenu(true);
        return true;
    }
}
