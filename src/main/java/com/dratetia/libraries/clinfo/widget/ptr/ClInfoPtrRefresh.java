/*
 * Wraps the pull-to-refresh layout so that sideways drags over horizontally scrolling children go
 * to dispatchTouchEventSupper instead of the normal dispatch, and installs a default loading
 * header. dispatchTouchEvent keeps a reference point in lastX and lastY, compares each move
 * against it and asks isTouchInHorizontalScroller whether the finger is over a
 * HorizontalScrollView, a ViewPager or a horizontal LinearLayoutManager list. Refresh callbacks
 * pass through one relay handler registered with the base class, which forwards each of them to
 * the handlers in refreshListeners in the order they were added, the header first.
 */
package com.dratetia.libraries.clinfo.widget.ptr;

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
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装了下拉刷新
 * clinfo的下拉刷新具有一些特性：
 * 1.能够区分横向纵向的滑动，因为某些区域是需要拦截事件的
 * 2.提供下拉刷新的头部
 */
public class ClInfoPtrRefresh extends PtrFrameLayout {

    public ClInfoPtrRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader(context);
    }

    public ClInfoPtrRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader(context);
    }

    private float lastX;//记录的最后一个事件的x坐标
    private float lastY;//记录最后一个事件的y坐标
    private final List<PtrUIHandler> refreshListeners = new ArrayList<>();

    /**
     * Overridden so that callers, and initHeader itself, register with the local list; only
     * super.addPtrUIHandler reaches the base class.
     */
    @Override
    public void addPtrUIHandler(PtrUIHandler listener) {
        refreshListeners.add(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                // Horizontal motion since the last recorded point, over a horizontal scroller,
                // skips super.dispatchTouchEvent and returns a(ev). lastX/lastY are left unchanged
                // here, so later moves keep measuring from the last non-diverted point. The point is
                // moved into window coordinates, the ones the global visible rects use.
                int[] location = new int[2];
                getLocationInWindow(location);
                // A move counts as horizontal when its x change since the recorded point exceeds
                // its y change, for example 30 px across and 10 px down; a tie such as 10 and 10
                // counts as vertical.
                if (Math.abs(ev.getX() - lastX) > Math.abs(ev.getY() - lastY)
                        && isTouchInHorizontalScroller(this, ev.getX() + location[0], ev.getY() + location[1])) {
                    return dispatchTouchEventSupper(ev);
                }
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            // A down resets the reference point, so the first move of each gesture is measured
            // from where the finger landed.
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Runs after the field initializers, so refreshListeners already exists when the overridden
     * addPtrUIHandler is called for the header.
     */
    private void initHeader(Context context) {
        PtrDefaultHeader header2 = new PtrDefaultHeader(context);
        setHeaderView(header2);
        addPtrUIHandler(header2);
        // This anonymous handler is the only one registered with the base class; each callback
        // below loops over refreshListeners and does nothing when the list is empty.
        super.addPtrUIHandler(new PtrUIHandler() {

            @Override
            public void onUIReset(PtrFrameLayout frame) {
                if (!refreshListeners.isEmpty()) {
                    for (PtrUIHandler listener : refreshListeners) {
                        listener.onUIReset(frame);
                    }
                }
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                if (!refreshListeners.isEmpty()) {
                    for (PtrUIHandler listener : refreshListeners) {
                        listener.onUIRefreshPrepare(frame);
                    }
                }
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                if (!refreshListeners.isEmpty()) {
                    for (PtrUIHandler listener : refreshListeners) {
                        listener.onUIRefreshBegin(frame);
                    }
                }
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                if (!refreshListeners.isEmpty()) {
                    for (PtrUIHandler listener : refreshListeners) {
                        listener.onUIRefreshComplete(frame);
                    }
                }
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                if (!refreshListeners.isEmpty()) {
                    for (PtrUIHandler listener : refreshListeners) {
                        listener.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
                    }
                }
            }
        });
    }

    /**
     * 判断触摸点是否在横向滚动的容器上
     *
     * @param viewTree 当前的容器控件
     * @param touchX   事件的X坐标（窗口坐标）
     * @param touchY   事件的Y坐标（窗口坐标）
     * @return true，在可横向滚动的容器内，false,不再可横向滚动的容器内
     */
    private boolean isTouchInHorizontalScroller(ViewGroup viewTree, float touchX, float touchY) {
        // Children are checked in index order against their global visible rects, with the point
        // truncated to int, and the first child that settles the question ends the search.
        int childCount = viewTree.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewTree.getChildAt(i);
            Rect rect = new Rect();
            child.getGlobalVisibleRect(rect);
            if (rect.contains((int) touchX, (int) touchY)) {
                if (child instanceof HorizontalScrollView) {
                    return true;
                } else if (child instanceof ViewPager) {
                    return true;
                } else if (child instanceof RecyclerView) {
                    // A RecyclerView with a LinearLayoutManager decides the result outright and
                    // returns false when it is vertical, without checking later siblings; one with
                    // any other layout manager, or none, is not searched inside and the loop moves
                    // on.
                    RecyclerView.LayoutManager lm = ((RecyclerView) child).getLayoutManager();
                    if (lm instanceof LinearLayoutManager) {
                        return ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.HORIZONTAL;
                    }
                } else if (child instanceof ViewGroup) {
                    if (isTouchInHorizontalScroller((ViewGroup) child, touchX, touchY)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
