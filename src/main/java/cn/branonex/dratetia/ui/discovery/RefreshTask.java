package cn.branonex.dratetia.ui.discovery;

import cn.branonex.dratetia.widget.pullToRefresh.base.RefreshableListView;

/**
 * A pull on the hot activities loads their first page again.
 */
class RefreshTask implements RefreshableListView.OnUpdateTask {

    private final HotActivity activity;

    RefreshTask(HotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdate() {
        activity.loadPage(0);
    }
}
