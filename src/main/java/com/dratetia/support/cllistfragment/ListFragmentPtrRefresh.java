/*
 * Pull-to-refresh frame that installs its own loading header and sends every pull callback through
 * one proxy handler to a list it owns, so handlers can be added or replaced as a set. It also
 * watches touch moves and lets mostly horizontal drags over a horizontal scroller reach the child
 * without the pull logic.
 */
package com.dratetia.support.cllistfragment;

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
 * @Description PtrFrameLayout的拓展类
 */
public class ListFragmentPtrRefresh extends PtrFrameLayout {

    /**
     * Handlers that receive the forwarded callbacks; addPtrUIHandler appends to this list, setPtrUIHandler
     * replaces all of them.
     */
    private List<PtrUIHandler> uiHandlers = new ArrayList<>();

    public ListFragmentPtrRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader(context);
    }

    public ListFragmentPtrRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader(context);
    }

    /**
     * 横向滑动且触点落在可横向滚动的子控件上时，跳过下拉刷新的事件处理，交给子控件滚动。
     */

    private float lastX;
    /**
     * lastX and lastY hold the touch position, in this view's coordinates, from the last down or
     * handled move; a bypassed move leaves them unchanged, so the next move is measured from that
     * earlier point.
     */
    private float lastY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The mask drops the pointer index bits so the switch sees only the action code.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // When a move is more horizontal than vertical and lands on a horizontal scroller,
                // the pull logic is bypassed so the child can scroll. The point is moved into window
                // coordinates, the ones the global visible rects use.
                if (Math.abs(event.getX() - lastX) > Math.abs(event.getY() - lastY)) {
                    int[] location = new int[2];
                    getLocationInWindow(location);
                    if (hitsHorizontalScroller(this, event.getX() + location[0], event.getY() + location[1])) {
                        return dispatchTouchEventSupper(event);
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Replaces all handlers, including the default header added in initHeader, whose loading
     * animation is then no longer started or stopped.
     */
    public void setPtrUIHandler(PtrUIHandler ptrUIHandler) {
        this.uiHandlers.clear();
        this.uiHandlers.add(ptrUIHandler);
    }

    /**
     * Here the base class is given only the proxy; it calls each entry in uiHandlers in insertion
     * order, so handlers added later through addPtrUIHandler are reached without registering them
     * with the base class.
     */
    private void initHeader(Context context) {
        ListFragmentPtrDefaultHeader header = new ListFragmentPtrDefaultHeader(context);
        setHeaderView(header);
        // addPtrUIHandler is overridden below to add to uiHandlers, so the header goes into the list rather than
        // to the base class.
        addPtrUIHandler(header);
        super.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                if (!uiHandlers.isEmpty()) {
                    for (PtrUIHandler handler : uiHandlers) {
                        handler.onUIReset(frame);
                    }
                }
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                if (!uiHandlers.isEmpty()) {
                    for (PtrUIHandler handler : uiHandlers) {
                        handler.onUIRefreshPrepare(frame);
                    }
                }
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                if (!uiHandlers.isEmpty()) {
                    for (PtrUIHandler handler : uiHandlers) {
                        handler.onUIRefreshBegin(frame);
                    }
                }
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                if (!uiHandlers.isEmpty()) {
                    for (PtrUIHandler handler : uiHandlers) {
                        handler.onUIRefreshComplete(frame);
                    }
                }
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                if (!uiHandlers.isEmpty()) {
                    for (PtrUIHandler handler : uiHandlers) {
                        handler.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
                    }
                }
            }
        });
    }

    @Override
    public void addPtrUIHandler(final PtrUIHandler uiHandler) {
        // Handlers go only into uiHandlers; the proxy from initHeader forwards callbacks to them.
        this.uiHandlers.add(uiHandler);
    }

    /**
     * Walks children depth-first in child order and returns true at the first horizontal scroller
     * that contains the point. HorizontalScrollView and ViewPager count. A RecyclerView with a
     * LinearLayoutManager, which a grid's manager extends, returns its orientation check, so a
     * vertical list under the point ends the search with false. A RecyclerView with any other
     * manager is neither counted nor searched inside. Coordinates are cut to whole pixels.
     */
    private boolean hitsHorizontalScroller(ViewGroup view, float x, float y) {
        int count = view.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = view.getChildAt(i);
            Rect frame = new Rect();
            child.getGlobalVisibleRect(frame);
            if (frame.contains((int) x, (int) y)) {
                if (child instanceof HorizontalScrollView) {
                    return true;
                } else if (child instanceof ViewPager) {
                    return true;
                } else if (child instanceof RecyclerView) {
                    RecyclerView.LayoutManager layoutManager = ((RecyclerView) child).getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        return ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL;
                    }
                } else if (child instanceof ViewGroup) {
                    if (hitsHorizontalScroller((ViewGroup) child, x, y)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Another name for refreshComplete.
     */
    public void stopRefresh() {
        refreshComplete();
    }
}
