package cn.branonex.dratetia.module.cartype.ui.config;

import adapter.ConfigAdapter;
import recycler.AdapterItemDecoration;

/** New rows or groups: the list lays out its pinned group headers anew. */
class ConfigAdapterListener implements ConfigAdapter.OnHeaderChangeListener {

    private final CarConfigActivity activity;
    private final AdapterItemDecoration decoration;

    ConfigAdapterListener(CarConfigActivity activity, AdapterItemDecoration decoration) {
        this.activity = activity;
        this.decoration = decoration;
    }

    @Override
    public void onHeaderChanged() {
        activity.paramList.invalidateItemDecorations();
    }
}
