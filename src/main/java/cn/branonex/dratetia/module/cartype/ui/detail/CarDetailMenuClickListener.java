/*
 * Handles the detail screen's toolbar taps, starting the garage activity for item id 1 and
 * returning false for any other item so it is left unhandled here.
 */
package cn.branonex.dratetia.module.cartype.ui.detail;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import cn.branonex.dratetia.module.cartype.ui.garage.CarbarnActivity;

/** The toolbar's garage button (item 1) opens the garage, where the compared cars are. */
class CarDetailMenuClickListener implements Toolbar.OnMenuItemClickListener {

    private final CarDetailActivity activity;

    CarDetailMenuClickListener(CarDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() != 1) {
            return false;
        }
        // The garage opens on top, and the detail screen stays beneath it since it is not
        // finished.
        activity.startActivity(new Intent(activity, CarbarnActivity.class));
        return true;
    }
}
