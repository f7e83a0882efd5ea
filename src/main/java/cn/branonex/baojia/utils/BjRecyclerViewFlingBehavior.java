/*
 * App bar behavior that keeps flings from fighting user input in a CoordinatorLayout. A touch-down
 * or a new nested scroll halts the app bar's own running fling, reaching HeaderBehavior's private
 * fling fields by reflection. A touch during a child's non-touch nested scroll sets blockFling,
 * and the app bar then ignores nested scrolls until onStopNestedScroll clears both flags. When a
 * RecyclerView flings upward at its end with the bar fully collapsed, its fling is stopped.
 */
package cn.branonex.baojia.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

public class BjRecyclerViewFlingBehavior extends AppBarLayout.Behavior {

    /**
     * Set when a non-touch (fling-driven) nested pre-scroll arrives; cleared only in
     * onStopNestedScroll.
     */
    private boolean nestedFling;
    /**
     * Copied from nestedFling on each intercepted touch event, so it becomes true once the user
     * touches during a child fling.
     */
    private boolean blockFling;

    public BjRecyclerViewFlingBehavior() {
    }

    public BjRecyclerViewFlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // Taken before the down check, so the touch that interrupts a fling also freezes the app
        // bar against the rest of that fling.
        blockFling = nestedFling;
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopFling(child);
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        // Only non-touch scrolls mark a fling and may stop the RecyclerView; touch scrolls pass
        // straight through.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            nestedFling = true;
            stopRecyclerFling(target, child, dy);
        }

        if (!blockFling) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Stops any leftover app bar fling before a new nested scroll starts, so the two do not
        // overlap.
        stopFling(child);
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
        nestedFling = false;
        blockFling = false;
    }

    /**
     * Removes the pending fling runnable from the child and nulls the field, then aborts the
     * scroller if it is still running. If either field lookup fails, the error is only printed and
     * the fling goes on.
     */
    private void stopFling(AppBarLayout child) {
        Class<?> classHeaderBehavior = findHeaderBehaviorClass(this.getClass());

        try {
            Field fFX = classHeaderBehavior.getDeclaredField("flingRunnable");
            Field fSX = classHeaderBehavior.getDeclaredField("scroller");
            fFX.setAccessible(true);
            fSX.setAccessible(true);

            Runnable flingRunnable = (Runnable) fFX.get(this);
            OverScroller overScroller = (OverScroller) fSX.get(this);
            if (flingRunnable != null) {
                child.removeCallbacks(flingRunnable);
                fFX.set(this, null);
            }
            if (overScroller != null && !overScroller.isFinished()) {
                overScroller.abortAnimation();
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /*
     * 向上层查找HeaderBehavior类文件
     * */
    private Class<?> findHeaderBehaviorClass(Class<?> clazz) {
        Class<?> superC = clazz.getSuperclass();
        // The ancestor is matched by its fully qualified name rather than by a class literal.
        if (superC.getName().equals("com.google.android.material.appbar.HeaderBehavior")) {
            return superC;
        } else {
            return findHeaderBehaviorClass(superC);
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // While blocked, unconsumed scroll from the child does not move the app bar either.
        if (!blockFling) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }
    }

    private void stopRecyclerFling(View target, AppBarLayout child, int dy) {
        // Only applies to RecyclerView targets with positive dy (content moving up).
        if (target instanceof RecyclerView && dy > 0) {
            RecyclerView recyclerView = (RecyclerView) target;
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING && !recyclerView.canScrollVertically(1)) {
                //判断是否已经滚到最顶部
                if (child.getTotalScrollRange() <= -getTopAndBottomOffset()) {
                    recyclerView.stopScroll();
                }
            }
        }
    }

}
