/*
 * Lets horizontal drags over sideways-scrolling children bypass the pull-to-refresh frame, and
 * sends header UI callbacks to a list of handlers. Each constructor installs a PtrDefaultHeader
 * and one dispatcher on the base class. After that, addPtrUIHandler only grows the list the
 * dispatcher walks. setPtrHandler keeps the handler, so dispatchTouchEvent can ask it whether a
 * refresh is possible before diverting a move event.
 */
package cn.branonex.dratetia.ui.extra.ptr;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.widget.viewpager.NoScrollPtrRefresh;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

public class DratetiaPtrRefresh extends NoScrollPtrRefresh {

    /**
     * Null until setPtrHandler is called; while it is null, move events are never diverted.
     */
    private PtrHandler ptrHandler;

    /**
     * Walked in insertion order by the dispatcher. The header goes first because initHeader adds
     * it during construction. Duplicates are kept and notified once per entry.
     */
    private List<PtrUIHandler> listeners = new ArrayList<PtrUIHandler>();

    /**
     * Point of the previous down or non-diverted move event, in this view's coordinates.
     */
    private float lastX;
    private float lastY;

    public DratetiaPtrRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader(context);
    }

    public DratetiaPtrRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader(context);
    }

    // Registered handlers are notified through the single dispatcher installed in initHeader
    @Override
    public void addPtrUIHandler(PtrUIHandler listener) {
        listeners.add(listener);
    }

    /**
     * Compared by identity with a child's R.id.no_pager_scroll tag. A child carrying it counts as
     * horizontally scrollable whatever its type.
     */
    public static final Object NO_SCROLL_TAG = new Object();

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                lastX = e.getX();
                lastY = e.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                boolean canIntercept = ptrHandler != null && ptrHandler.checkCanDoRefresh(this, this.mContent, getHeaderView());
                // Horizontal drags over horizontally scrollable children skip the pull-to-refresh handling
                if (canIntercept && Math.abs(e.getX() - lastX) > Math.abs(e.getY() - lastY)
                        && isHorizontalScrollAt(this, e.getX(), e.getY())) {
                    // lastX and lastY stay unchanged here, so the next move is measured from the
                    // last non-diverted point. From (100,100), a move to (130,110) gives dx 30
                    // over dy 10 and is diverted, and the following move is again compared with
                    // (100,100).
                    return dispatchTouchEventSupper(e);
                }
                lastX = e.getX();
                lastY = e.getY();
                break;
            }
            default:
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * Takes x and y in group's coordinates and searches depth-first in child index order. It stops
     * at the first match and returns false when no child under the point matches.
     */
    private boolean isHorizontalScrollAt(ViewGroup group, float x, float y) {
        for (int i = 0, size = group.getChildCount(); i < size; i++) {
            View child = group.getChildAt(i);
            // getHitRect gives the child's bounds in group's coordinates, the same space as x and
            // y.
            Rect rect = new Rect();
            child.getHitRect(rect);
            if (rect.contains((int) x, (int) y)) {
                // This check runs before the type checks, so it applies to every kind of child.
                if (child.getTag(R.id.no_pager_scroll) == NO_SCROLL_TAG) {
                    return true;
                }
                if (child instanceof HorizontalScrollView) {
                    // 直接返回
                    return true;
                } else if (child instanceof RecyclerView) {
                    RecyclerView.LayoutManager layoutManager = ((RecyclerView) child).getLayoutManager();
                    if (layoutManager != null && layoutManager.canScrollHorizontally()) {
                        return true;
                    }
                    // A vertical list is searched item by item, with the point shifted into the
                    // child's own coordinates: rect.left 50, scrollX 20 and x 100 give x 70.
                    if (isHorizontalScrollAt((ViewGroup) child, x - rect.left + child.getScrollX(), y - rect.top + child.getScrollY())) {
                        return true;
                    }
                } else if (child instanceof  ViewPager) {
                    return true;
                } else if (child instanceof ViewGroup) {
                    // A miss here lets the loop go on to later children that also contain the
                    // point.
                    if (isHorizontalScrollAt((ViewGroup) child, x - rect.left + child.getScrollX(), y - rect.top + child.getScrollY())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void setPtrHandler(PtrHandler ptrHandler) {
        // Kept for dispatchTouchEvent as well as passed to the base class.
        this.ptrHandler = ptrHandler;
        super.setPtrHandler(ptrHandler);
    }

    private void initHeader(Context mContext) {
        final PtrDefaultHeader header = new PtrDefaultHeader(mContext);
        setHeaderView(header);
        addPtrUIHandler(header);
        // This must call super.addPtrUIHandler. The overridden one only appends to listeners, so the dispatcher
        // would then call itself.
        super.addPtrUIHandler(new PtrUIHandler() {
            // Each callback passes its arguments unchanged to every entry in listeners, in order.
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                if (!listeners.isEmpty()) {
                    for (PtrUIHandler listener : listeners) {
                        listener.onUIReset(frame);
                    }
                }
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                if (!listeners.isEmpty()) {
                    for (PtrUIHandler listener : listeners) {
                        listener.onUIRefreshPrepare(frame);
                    }
                }
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                if (!listeners.isEmpty()) {
                    for (PtrUIHandler listener : listeners) {
                        listener.onUIRefreshBegin(frame);
                    }
                }
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                if (!listeners.isEmpty()) {
                    for (PtrUIHandler listener : listeners) {
                        listener.onUIRefreshComplete(frame);
                    }
                }
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
                if (!listeners.isEmpty()) {
                    for (PtrUIHandler listener : listeners) {
                        listener.onUIPositionChange(frame, isUnderTouch, status, indicator);
                    }
                }
            }
        });
    }
}
