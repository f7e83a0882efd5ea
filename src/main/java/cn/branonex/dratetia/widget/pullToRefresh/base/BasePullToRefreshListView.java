/*
 * Forwards every header height change from RefreshableListView to onHeaderOffsetChanged, an empty
 * hook that subclasses override.
 */
package cn.branonex.dratetia.widget.pullToRefresh.base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A pull-to-refresh list that tells its subclass how far the header is open.
 */
public class BasePullToRefreshListView extends RefreshableListView {

    public BasePullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onPositionChanged(boolean isTouching, int top) {
        // The base class runs first, then the subclass hook receives the header's open height in
        // pixels, with 0 meaning closed.
        super.onPositionChanged(isTouching, top);
        onHeaderOffsetChanged(top);
    }

    protected void onHeaderOffsetChanged(int offset) {
    }
}
