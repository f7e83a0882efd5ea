/*
 * Asks for the timeline's next page when the list reaches its end. Any nonzero page means
 * "continue", and the loader ignores the call while busy or finished.
 */
package cn.branonex.dratetia.ui.profile;

import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;

/** The timeline's end reached: its next page loads. */
class TimelineLoadMoreListener implements PullRefreshListView.LoadingMoreListener {

    private final ProfileTimelineActivity activity;

    TimelineLoadMoreListener(ProfileTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.timelinePresenter.load(1);
    }
}
