/*
 * Drives the arrowAnimator field of the list it was built with, starting it when a refresh starts
 * and cancelling it when the refresh finishes. The state and pull callbacks do nothing, so the
 * arrow does not follow the finger during a pull.
 */
package cn.branonex.dratetia.widget.pullToRefresh;

import android.view.View;

import cn.branonex.dratetia.widget.pullToRefresh.base.RefreshableListView;

/**
 * The arrow header of BaseOtherPullToRefreshListView: it spins while the list refreshes and stops
 * when the refresh ends.
 */
class HeaderViewChangedListener implements RefreshableListView.OnHeaderViewChangedListener {

    private final BaseOtherPullToRefreshListView listView;

    HeaderViewChangedListener(BaseOtherPullToRefreshListView listView) {
        this.listView = listView;
    }

    /**
     * State changes at the start of a pull are ignored.
     */
    @Override
    public void onHeaderStateChanged(View headerView, boolean pullDown, int dragTop) {
    }

    @Override
    public void onHeaderPulled(View headerView, int dragHeight, int maxHeight, boolean isFullView, boolean isRefreshing) {
    }

    @Override
    public void onRefreshStarted(View headerView) {
        listView.arrowAnimator.start();
    }

    @Override
    public void onRefreshFinished(View headerView, boolean hasFullView) {
        // The finish callback arrives before the header closes, so the arrow stops while it is
        // still in view.
        listView.arrowAnimator.cancel();
    }
}
