package cn.branonex.dratetia.extra.ptr;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 头部refresh控件
 */

public class DratetiaPtrRefresh extends PtrFrameLayout {

    public DratetiaPtrRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader(context);
    }

    /**
     * 头部初始化
     *
     * @param context 上下文
     */
    private void initHeader(Context context) {
        PtrDefaultHeader header = new PtrDefaultHeader(context);
        setHeaderView(header);
        // The header is also passed to addPtrUIHandler here. QuestionPtrRefresh skips this call.
        addPtrUIHandler(header);
        // A minimum loading time of 0 lets the refresh finish as soon as it is reported done.
        setLoadingMinTime(0);
    }

    private float lastX;
    private float lastY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the last event passed to super, not from ACTION_DOWN,
                // because lastX and lastY are only updated in the else branch.
                float deltaX = Math.abs(event.getX() - lastX);
                float deltaY = Math.abs(event.getY() - lastY);
                // A move that is more horizontal than vertical over a horizontal scroller skips
                // super and goes to dispatchTouchEventSupper(event). A tie, with deltaX equal to deltaY, counts as
                // vertical. The point is moved into window coordinates, the ones the global visible rects use.
                int[] location = new int[2];
                getLocationInWindow(location);
                if (deltaX > deltaY && isTouchOnHorizontalScroller(this, event.getX() + location[0], event.getY() + location[1])) {
                    return dispatchTouchEventSupper(event);
                } else {
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Searches children in index order at any depth, and the first child whose global visible rect
     * contains the point, given in window coordinates, decides the result.
     */
    private boolean isTouchOnHorizontalScroller(ViewGroup parent, float x, float y) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);
            // A new Rect is allocated for every child on every move event.
            Rect rect = new Rect();
            childView.getGlobalVisibleRect(rect);
            if (rect.contains((int) x, (int) y)) {
                if (childView instanceof HorizontalScrollView) {
                    return true;
                } else if (childView instanceof ViewPager) {
                    return true;
                } else if (childView instanceof RecyclerView &&
                        ((RecyclerView) childView).getLayoutManager() instanceof LinearLayoutManager &&
                        ((LinearLayoutManager) ((RecyclerView) childView).getLayoutManager()).getOrientation() == 0) {
                    return true;
                } else if (childView instanceof ViewGroup && isTouchOnHorizontalScroller((ViewGroup) childView, x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    public DratetiaPtrRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader(context);
    }
}
