package cn.branonex.dratetia.ui.discovery;

import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;

/**
 * Reaching the end of the hot activities loads the next page.
 */
class LoadMoreListener implements PullRefreshListView.LoadingMoreListener {

    private final HotActivity activity;

    LoadMoreListener(HotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadPage(activity.page + 1);
    }
}
