package cn.branonex.dratetia.module.cartype.ui.config;

import android.support.v7.widget.LinearLayoutManager;

import cn.branonex.dratetia.module.cartype.widget.CarSelectListener;

/** A group picked in the drawer: the list jumps to its first row and the drawer shuts. */
class CarConfigSelectListener implements CarSelectListener {

    private final CarConfigActivity activity;

    CarConfigSelectListener(CarConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(int groupIndex) {
        ((LinearLayoutManager) activity.paramList.getLayoutManager())
                .scrollToPositionWithOffset(activity.configAdapter.getGroupPosition(groupIndex), 0);
        activity.drawerLayout.closeDrawers();
    }
}
