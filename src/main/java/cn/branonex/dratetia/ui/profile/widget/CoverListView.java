/*
 * A pull-to-refresh list that shows or hides a cover view on every scroll, depending on whether an
 * anchor view has reached the list's top edge. Both positions are compared in window coordinates.
 * The list's own position is measured lazily and cached.
 */
package cn.branonex.dratetia.ui.profile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;

public class CoverListView extends PullRefreshListView {

    private View anchorView;

    /**
     * The list's window position, read again on each update while its y is still 0.
     */
    private int[] windowLocation;
    private View coverView;

    public CoverListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 更新封面状态
     *
     * @param firstVisibleItem
     */
    private void updateCoverVisibility(int firstVisibleItem) {
        if (anchorView == null || coverView == null) {
            return;
        }
        if (windowLocation == null || windowLocation[1] == 0) {
            windowLocation = new int[2];
            getLocationInWindow(windowLocation);
        }
        int[] location = new int[2];
        if (anchorView != null) {
            anchorView.getLocationInWindow(location);
            // The anchor's offset below the list top, floored at 0. With the list at y 200, an
            // anchor at 350 gives 150 and hides the cover. An anchor at 180 gives -20, floored to
            // 0, and shows it.
            int anchorY = Math.max(location[1] - windowLocation[1], 0);
            if (anchorY == 0) {
                coverView.setVisibility(VISIBLE);
            } else {
                coverView.setVisibility(GONE);
            }
        }
    }

    /**
     * coverView (the copy laid over the list) shows while anchorView, a header of the list, has
     * scrolled up to the list's top, and is hidden otherwise.
     */
    public void setTabViews(View coverView, View anchorView) {
        this.coverView = coverView;
        this.anchorView = anchorView;
        // The cover stays hidden until the first scroll decides.
        coverView.setVisibility(GONE);
    }

    @Override
    public void addHeaderView(View v) {
        super.addHeaderView(v);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        updateCoverVisibility(firstVisibleItem);
    }
}
