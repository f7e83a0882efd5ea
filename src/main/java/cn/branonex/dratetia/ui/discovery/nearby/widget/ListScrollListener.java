package cn.branonex.dratetia.ui.discovery.nearby.widget;

import android.widget.AbsListView;

/**
 * Scrolling a list to its last row loads the next page through its {@link YFootView}, once at a
 * time and only while the footer says there is more.
 */
class ListScrollListener implements AbsListView.OnScrollListener {

    private final YFootView footView;

    ListScrollListener(YFootView footView) {
        this.footView = footView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            atEnd(footView);
        }
    }

    static void atEnd(YFootView footView) {
        if (footView.loadMoreEnabled && footView.hasMore && !footView.loading) {
            FootClickListener.loadMore(footView);
        }
    }
}
