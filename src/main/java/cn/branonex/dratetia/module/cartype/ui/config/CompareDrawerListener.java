package cn.branonex.dratetia.module.cartype.ui.config;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/** The group drawer may be swiped shut while it is open; shut, it opens only from the menu. */
class CompareDrawerListener extends DrawerLayout.SimpleDrawerListener {

    private final CarCompareActivity activity;

    CompareDrawerListener(CarCompareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }
}
