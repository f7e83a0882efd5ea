/*
 * Extends a pull-to-refresh frame in two ways. First, the frame's single UI callback slot becomes
 * a list: one relay handler registered with the parent fans each callback out to every handler in
 * uiHandlers. Second, touch moves are tracked so that a mostly sideways drag over a horizontally
 * scrolling child can take a separate dispatch path. The PtrHandler is kept locally as well,
 * because the touch check asks it whether a refresh is possible.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.RestrictTo;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dratetia.libries.clvideolist.widget.PtrDefaultHeader;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh frame that routes mostly horizontal drags over horizontal scrollers away from
 * normal dispatch, and relays UI callbacks to every handler added through addPtrUIHandler.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class DratetiaPtrRefresh extends PtrFrameLayout {

    /**
     * The reference point for the next move comparison. ACTION_DOWN sets it, and each move that
     * goes through normal dispatch updates it.
     */
    private float lastX;
    private float lastY;
    /**
     * A local copy of the handler passed to setPtrHandler. It stays null until that is called, and
     * while it is null no move is ever routed away from normal dispatch.
     */
    private PtrHandler ptrHandler;
    /**
     * All UI handlers that take part in the relay, kept in the order they were added. Duplicates
     * are not filtered, so adding one handler twice calls it twice.
     */
    private List<PtrUIHandler> uiHandlers = new ArrayList<>();

    public DratetiaPtrRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DratetiaPtrRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {

        // The default header is both the header view and the first entry in uiHandlers, so it gets
        // every relayed callback before handlers added later.
        PtrDefaultHeader ptrDefaultHeader = new PtrDefaultHeader(context);
        setHeaderView(ptrDefaultHeader);
        addPtrUIHandler(ptrDefaultHeader);

        // This goes to the parent directly, skipping the override below, so the relay is the only
        // handler the parent knows about. The relay reads uiHandlers each time a callback fires,
        // so handlers added after construction are reached too.
        super.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                if (!uiHandlers.isEmpty()) {
                    for (PtrUIHandler uiHandler : uiHandlers) {
                        uiHandler.onUIReset(frame);
                    }
                }
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                if (!uiHandlers.isEmpty()) {
                    for (PtrUIHandler uiHandler : uiHandlers) {
                        uiHandler.onUIRefreshPrepare(frame);
                    }
                }
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                if (!uiHandlers.isEmpty()) {
                    for (PtrUIHandler uiHandler : uiHandlers) {
                        uiHandler.onUIRefreshBegin(frame);
                    }
                }
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                if (!uiHandlers.isEmpty()) {
                    for (PtrUIHandler uiHandler : uiHandlers) {
                        uiHandler.onUIRefreshComplete(frame);
                    }
                }
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                if (!uiHandlers.isEmpty()) {
                    for (PtrUIHandler uiHandler : uiHandlers) {
                        uiHandler.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
                    }
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {

        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE: {
                boolean intercept = false;

                // 如果可以刷新,手指滑动距离大于y轴滑动的距离认为手指意图在左右滑动而非上下刷新
                if (ptrHandler != null && ptrHandler.checkCanDoRefresh(this, getContentView(), getHeaderView()) && Math.abs(e.getX() - lastX) > Math.abs(e.getY() - lastY)) {
                    intercept = true;
                }

                // Only a mostly horizontal drag that lands on a horizontal scroller goes to dispatchTouchEventSupper
                // instead of super.dispatchTouchEvent; lastX and lastY are then left unchanged.
                if (intercept && isPointInHorizontalScrollable(this, e.getX(), e.getY())) {
                    return dispatchTouchEventSupper(e);
                }
                // Updating on each routed move makes the next comparison use only the latest step,
                // not the whole drag since ACTION_DOWN.
                lastX = e.getX();
                lastY = e.getY();
            }
            break;

            case MotionEvent.ACTION_DOWN: {
                lastX = e.getX();
                lastY = e.getY();
            }
            break;
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * Waits for the main queue: the served frame calls onRefreshBegin at once, and ListFragment2
     * starts its first refresh before its pages make the view model that the refresh uses.
     */
    @Override
    public void autoRefresh(boolean atOnce) {
        post(() -> super.autoRefresh(atOnce));
    }

    @Override
    public void setPtrHandler(PtrHandler ptrHandler) {
        // The copy must be set before touches arrive; otherwise the horizontal check in
        // dispatchTouchEvent is skipped.
        this.ptrHandler = ptrHandler;
        super.setPtrHandler(ptrHandler);
    }

    @Override
    public void addPtrUIHandler(PtrUIHandler uiHandler) {
        // The handler only joins the list and is not registered with the parent. It is reached
        // through the relay set up in initView.
        uiHandlers.add(uiHandler);
    }

    /**
     * Searches the children depth-first, in index order, for one under the point that can scroll
     * sideways. A match is a HorizontalScrollView, a ViewPager, or a RecyclerView whose layout
     * manager scrolls horizontally. Any other RecyclerView or ViewGroup is searched recursively.
     */
    private boolean isPointInHorizontalScrollable(ViewGroup view, float x, float y) {
        boolean isInScrollableView;
        Rect rect;
        for (int i = 0, len = view.getChildCount(); i < len; i++) {
            View child = view.getChildAt(i);
            rect = new Rect();
            // The hit rect is in this parent's coordinates, so x and y must already be local to
            // the parent.
            child.getHitRect(rect);
            if (rect.contains((int) x, (int) y)) {
                if (child instanceof HorizontalScrollView)
                    return true;
                else if (child instanceof RecyclerView) {
                    RecyclerView.LayoutManager layoutManager = ((RecyclerView) child).getLayoutManager();
                    if (layoutManager != null && layoutManager.canScrollHorizontally())
                        return true;
                    // This converts the point into the child's own coordinates. For example, a
                    // child whose left edge is at 100 and is scrolled by 20 turns x 150 into 150 -
                    // 100 + 20 = 70.
                    isInScrollableView = isPointInHorizontalScrollable((ViewGroup) child, x - rect.left + child.getScrollX(), y - rect.top + child.getScrollY());
                    if (isInScrollableView)
                        return true;
                } else if (child instanceof ViewPager)
                    return true;
                else if (child instanceof ViewGroup) {
                    isInScrollableView = isPointInHorizontalScrollable((ViewGroup) child, x - rect.left + child.getScrollX(), y - rect.top + child.getScrollY());
                    if (isInScrollableView)
                        return true;
                }
            }
        }
        return false;
    }




    /**
     * This is another name for refreshComplete, which ends the running refresh in the parent
     * frame.
     */
    public void finishRefresh() {
        refreshComplete();
    }
}
