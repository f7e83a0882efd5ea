/*
 * Extends PullRefreshListView with two ways to be notified. One replaceable listener gets each
 * over-scroll's scrollY. A growing list of position listeners gets every onPositionChanged call
 * with the touch flag and the top value. The parent class decides when onPositionChanged fires;
 * here it is only passed on. NewbieGuideTipView registers one of these listeners to hide its tip
 * while top is positive.
 */
package cn.branonex.dratetia.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;

import com.dratetia.support.clutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OverScrollPullRefreshListView extends PullRefreshListView {

    private OnOverScrollListener overScrollListener;
    /**
     * Listeners are never removed; null is ignored, and adding the same listener twice makes it
     * run twice.
     */
    private List<OnPositionChangeListener> positionListeners = new ArrayList<>();

    public void setOverScrollListener(OnOverScrollListener overScrollListener) {
        this.overScrollListener = overScrollListener;
    }

    public void addPositionListener(OnPositionChangeListener positionListener){
        if (positionListener != null)
            positionListeners.add(positionListener);
    }

    public OverScrollPullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverScrollPullRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (overScrollListener != null) {
            overScrollListener.onOverScroll(scrollY);
        }
    }

    @Override
    protected void onPositionChanged(boolean isTouching, int top) {
        // The parent's handling runs before any listener is notified.
        super.onPositionChanged(isTouching, top);

        // Logs every position change.
        LogUtils.log("top: " + top);

        if (positionListeners != null && positionListeners.size() > 0) {
            // Listeners are called in the order they were added.
            for (int i = 0; i < positionListeners.size(); i++) {
                positionListeners.get(i).onPositionChanged(isTouching, top);
            }
        }
    }

    public interface OnOverScrollListener{
        void onOverScroll(int scrollY);
    }

    /**
     * top is passed as received from the parent class; isTouch tells whether a finger is down.
     */
    public interface OnPositionChangeListener {
        void onPositionChanged(boolean isTouch, int top);
    }
}
