package cn.branonex.dratetia.ui.activity;

import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;

/**
 * Loads the next page of {@link ActivityCityActivity} when its list reaches the bottom.
 */
class CityLoadMoreListener implements PullRefreshListView.LoadingMoreListener {

    private final ActivityCityActivity activity;

    CityLoadMoreListener(ActivityCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadActivities();
    }
}
