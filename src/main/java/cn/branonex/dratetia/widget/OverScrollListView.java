/*
 * ListView that reports each over-scroll to a single optional listener, passing along the vertical
 * scroll offset the framework gives onOverScrolled.
 */
package cn.branonex.dratetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 过界滚动时通知监听器
 */
public class OverScrollListView extends ListView {

    private OnOverScrollListener overScrollListener;

    public void setOverScrollListener(OnOverScrollListener overScrollListener) {
        this.overScrollListener = overScrollListener;
    }

    public OverScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // The default handling runs first, so the listener sees the list after ListView has
        // applied the scroll.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (overScrollListener != null) {
            overScrollListener.onOverScroll(scrollY);
        }
    }

    /**
     * scrollY is the value passed to onOverScrolled; setting a new listener replaces the old one.
     */
    public interface OnOverScrollListener{
        void onOverScroll(int scrollY);
    }
}
