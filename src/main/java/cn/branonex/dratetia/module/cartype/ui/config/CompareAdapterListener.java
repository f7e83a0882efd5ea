package cn.branonex.dratetia.module.cartype.ui.config;

import adapter.ConfigAdapter;
import recycler.AdapterItemDecoration;

/** New rows or groups: the list lays out its pinned group headers anew. */
class CompareAdapterListener implements ConfigAdapter.OnHeaderChangeListener {

    private final CarCompareActivity activity;
    private final AdapterItemDecoration decoration;

    CompareAdapterListener(CarCompareActivity activity, AdapterItemDecoration decoration) {
        this.activity = activity;
        this.decoration = decoration;
    }

    @Override
    public void onHeaderChanged() {
        activity.paramList.invalidateItemDecorations();
    }
}
