package cn.branonex.dratetia.module.cartype.ui.search;

import cn.branonex.dratetia.ui.discovery.nearby.widget.YFootView;

/** The end of the found cars asks for the next page. */
class FootLoadMoreListener implements YFootView.OnMoreListener {

    private final ConditionToPickCarActivity activity;

    FootLoadMoreListener(ConditionToPickCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMore() {
        activity.reloadCarList();
    }
}
