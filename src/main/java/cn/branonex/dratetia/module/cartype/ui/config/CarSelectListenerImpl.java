package cn.branonex.dratetia.module.cartype.ui.config;

import android.support.v7.widget.LinearLayoutManager;

import cn.branonex.dratetia.module.cartype.widget.CarSelectListener;

/** A group picked in the drawer: the table jumps to its first row and the drawer shuts. */
class CarSelectListenerImpl implements CarSelectListener {

    private final CarCompareActivity activity;

    CarSelectListenerImpl(CarCompareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(int groupIndex) {
        ((LinearLayoutManager) activity.paramList.getLayoutManager())
                .scrollToPositionWithOffset(activity.compareAdapter.getGroupPosition(groupIndex), 0);
        activity.drawerLayout.closeDrawers();
    }
}
