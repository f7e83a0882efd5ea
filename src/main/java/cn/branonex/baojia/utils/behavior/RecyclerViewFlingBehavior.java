/*
 * Extends the AppBarLayout behavior so that a touch can stop a fling that moves between the header
 * and a scrolling list. Nested pre-scrolls of the non-touch type mark the behavior as flinging and
 * record the direction. They also stop a settling RecyclerView that has reached its edge while the
 * header is fully collapsed or fully expanded. A touch down, or the start of a new nested scroll,
 * cancels the header's own fling through reflection. A touch down during a positive-dy fling, with
 * the header not fully scrolled away, also stops every RecyclerView under the coordinator. The
 * blockScroll flag is copied from flinging on each intercepted touch, and while it is set nested
 * scrolls are not forwarded to the superclass.
 */
package cn.branonex.baojia.utils.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

public class RecyclerViewFlingBehavior extends AppBarLayout.Behavior {

    /**
     * Set when a non-touch nested pre-scroll arrives. It is cleared by onStopNestedScroll, by a
     * touch down that stops the lists, or by cancelFling when it actually cancelled a header
     * fling.
     */
    private boolean flinging;
    /**
     * Snapshot of flinging taken on each intercepted touch. While true, nested scroll and
     * pre-scroll are not passed to the superclass, so the header does not move.
     */
    private boolean blockScroll;
    /**
     * 1 for positive dy and -1 otherwise, including dy 0; 0 after a reset. Only the value 1 lets a
     * touch down stop the lists.
     */
    private int flingDirection = 0;

    public RecyclerViewFlingBehavior() {
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // Taken before cancelFling. If cancelFling stops a header fling it clears flinging, so the
        // list-stopping branch below only runs when the fling was not the header's own.
        blockScroll = flinging;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            cancelFling(child, true);

            if (flinging && flingDirection == 1) {
                // Only a touch that lands inside the header counts.
                if (parent.isPointInChildBounds(child, (int) ev.getX(), (int) ev.getY())) {
                    if (child.getTotalScrollRange() >= -getTopAndBottomOffset()) {//如果totalscroll >= topAndbottom的相反值，说明顶部没有滚走，用来判断顶部是否划出去
                        // Walks the whole coordinator tree so that any list still settling stops
                        // under the finger.
                        stopRecyclerViews(parent);
                        flingDirection = 0;
                        flinging = false;
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    /**
     * Reaches the header fling through reflection on the class two levels above
     * AppBarLayout.Behavior. If the fields are absent, the exception is printed and
     * nothing is cancelled.
     */
    private void cancelFling(AppBarLayout child, boolean pressedStopSupport) {
        boolean cancelled = false;

        try {
            // Two superclasses above AppBarLayout.Behavior is the class that declares these two
            // fields. The names must match that class in the material library in use; otherwise
            // NoSuchFieldException is printed and nothing is cancelled.
            Class<?> headerBehaviorType = AppBarLayout.Behavior.class.getSuperclass().getSuperclass();
            Field flingRunnableField = headerBehaviorType.getDeclaredField("flingRunnable");
            Field overScrollerField = headerBehaviorType.getDeclaredField("scroller");
            flingRunnableField.setAccessible(true);
            overScrollerField.setAccessible(true);
            Runnable mFlingRunnable = (Runnable) flingRunnableField.get(this);
            OverScroller mScroller = (OverScroller) overScrollerField.get(this);
            // Removing the posted runnable from the header view stops further fling steps, and the
            // field is cleared as well.
            if (mFlingRunnable != null) {
                child.removeCallbacks(mFlingRunnable);
                flingRunnableField.set(this, null);
                cancelled = true;
            }
            if (mScroller != null && !mScroller.isFinished()) {
                mScroller.abortAnimation();
                cancelled = true;
            }

            // The flags reset only when a header fling was actually stopped, so a fling driven by
            // the list keeps flinging set.
            if (pressedStopSupport && cancelled) {
                flinging = false;
                blockScroll = false;
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public RecyclerViewFlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(final CoordinatorLayout coordinatorLayout, final AppBarLayout child, final View target, int dx, final int dy, final int[] consumed, final int type) {
        // TYPE_NON_TOUCH pre-scrolls come from a fling of the target, not from the finger.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            flinging = true;
            if (dy > 0) {
                flingDirection = 1;
            } else {
                flingDirection = -1;
            }
            stopRecyclerScroll(target, child, dy);
        }
        // While blocked, consumed is left untouched, so the target keeps all of dy.
        if (!blockScroll) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Any header fling ends before a new nested scroll starts. The flags clear only if
        // something was cancelled.
        cancelFling(child, true);
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        // Reset after super for both touch and non-touch stops, which ends the blocking for the
        // next gesture.
        flinging = false;
        blockScroll = false;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

        if (!blockScroll) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }
    }

    private void stopRecyclerScroll(View target, AppBarLayout child, int dy) {
        if (target instanceof RecyclerView) {
            // Stops only a settling list. With dy > 0 it needs the list at its bottom and -offset
            // at or past the total scroll range, meaning the header is fully collapsed. With dy <
            // 0 it needs the list at its top and the offset at 0 or more, meaning the header is
            // fully expanded. Example: range 300, offset -300, dy 40 at the list bottom stops the
            // list.
            RecyclerView recyclerView = (RecyclerView) target;
            //惯性滑动到达边界时停止RecyclerView的滚动
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING &&
                    ((dy > 0 && !recyclerView.canScrollVertically(1) &&  -getTopAndBottomOffset() >= child.getTotalScrollRange())
                            || (dy < 0 && !recyclerView.canScrollVertically(-1) && getTopAndBottomOffset() >= 0))) {
                recyclerView.stopScroll();
            }
        }

    }


    private void stopRecyclerViews(ViewGroup parent) {

        // Recurses into every ViewGroup except AppBarLayout. A RecyclerView is stopped but not
        // searched inside, and the AppBarLayout subtree is skipped entirely.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!(child instanceof AppBarLayout)) {
                if (child instanceof RecyclerView) {

                    RecyclerView recyclerView = (RecyclerView) child;
                    recyclerView.stopScroll();
                } else if (child instanceof ViewGroup) {
                    stopRecyclerViews((ViewGroup) child);
                }
            }
        }
    }
}
