package cn.branonex.baojia.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

import cn.branonex.dratetia.widget.viewpager.NoScrollPtrRefresh;

import com.dratetia.libries.clvideolist.widget.PtrDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh frame with a PtrDefaultHeader. Horizontal drags over a HorizontalScrollView or
 * ViewPager bypass the refresh handling. Handlers passed to addPtrUIHandler are collected and fed from one
 * forwarding handler.
 */
public class DratetiaPtrRefresh extends NoScrollPtrRefresh {

    private float lastX;
    private float lastY;

    public DratetiaPtrRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupHeader(context);
    }

    public DratetiaPtrRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupHeader(context);
    }

    private List<PtrUIHandler> listeners = new ArrayList<>();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only DOWN and MOVE are inspected; every other masked action goes straight to super.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                final float x = ev.getX();
                final float y = ev.getY();
                final float deltaX = Math.abs(x - lastX);
                // A tie (deltaX == deltaY) counts as vertical. lastX/lastY are not updated when
                // the drag is passed on, so later deltas are measured from the last point handled
                // below.
                final float deltaY = Math.abs(y - lastY);
                // a horizontal drag over a horizontally scrolling child skips the pull-to-refresh handling;
                // the point is moved into window coordinates, the ones the global visible rects use
                final int[] location = new int[2];
                getLocationInWindow(location);
                if (deltaX > deltaY && hasHorizontalScrollChild(this, x + location[0], y + location[1])) {
                    return dispatchTouchEventSupper(ev);
                }
                lastX = ev.getX();
                lastY = ev.getY();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Recursive search that returns true if any HorizontalScrollView or ViewPager, at any depth,
     * has a global visible rect containing (x, y), given in window coordinates. Children whose rect
     * misses the point are not descended into.
     */
    private boolean hasHorizontalScrollChild(ViewGroup parent, float x, float y) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            Rect rect = new Rect();
            child.getGlobalVisibleRect(rect);
            if (rect.contains((int) x, (int) y)) {
                if (child instanceof HorizontalScrollView) {
                    return true;
                }

                if (child instanceof ViewPager) {
                    return true;
                }

                if (child instanceof ViewGroup) {
                    if (hasHorizontalScrollChild((ViewGroup) child, x, y)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Runs from the constructors after field initializers, so listeners already exists. addPtrUIHandler(header)
     * goes to this class's override and lands in listeners.
     */
    private void setupHeader(Context context) {
        PtrDefaultHeader header = new PtrDefaultHeader(context);
        setHeaderView(header);
        addPtrUIHandler(header);

        // a single handler registered on the frame forwards every callback to the collected listeners
        super.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout view) {
                if (!listeners.isEmpty()) {
                    for (PtrUIHandler listener : listeners) {
                        listener.onUIReset(view);
                    }
                }
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout view) {
                if (!listeners.isEmpty()) {
                    for (PtrUIHandler listener : listeners) {
                        listener.onUIRefreshPrepare(view);
                    }
                }
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout view) {
                if (!listeners.isEmpty()) {
                    for (PtrUIHandler listener : listeners) {
                        listener.onUIRefreshBegin(view);
                    }
                }
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout view) {
                if (!listeners.isEmpty()) {
                    for (PtrUIHandler listener : listeners) {
                        listener.onUIRefreshComplete(view);
                    }
                }
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isHeader, byte mOffsetToRefresh, PtrIndicator positions) {
                if (!listeners.isEmpty()) {
                    for (PtrUIHandler listener : listeners) {
                        listener.onUIPositionChange(frame, isHeader, mOffsetToRefresh, positions);
                    }
                }
            }
        });
    }

    /**
     * Handlers passed here are only stored. They get callbacks through the forwarding handler from
     * setupHeader, in the order they were added.
     */
    @Override
    public void addPtrUIHandler(PtrUIHandler listener) {
        listeners.add(listener);
    }
}
