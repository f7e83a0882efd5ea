package cn.branonex.dratetia.ui.discovery.nearby.widget;

import android.support.v7.widget.RecyclerView;

/**
 * {@link ListScrollListener} for a RecyclerView: reaching the bottom loads the next page.
 */
class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    private final YFootView footView;

    RecyclerScrollListener(YFootView footView) {
        this.footView = footView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
            ListScrollListener.atEnd(footView);
        }
    }
}
