package cn.branonex.dratetia.module.cartype.ui.config;

import adapter.CompareAdapter;

/** A row of the table scrolled sideways: the car strip and the other rows follow. */
class CompareAdapterCallback implements CompareAdapter.OnScrollSyncListener {

    private final CarCompareActivity activity;

    CompareAdapterCallback(CarCompareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollSync(int x) {
        activity.scrollAllTo(x);
    }
}
