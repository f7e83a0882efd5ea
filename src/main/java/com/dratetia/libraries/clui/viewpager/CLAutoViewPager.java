/*
 * Turns a ViewPager forward on its own. The runnable next, posted through the view's own queue,
 * advances one page, wraps from the last page to the first, and always reschedules itself. Window
 * attach starts the loop and detach stops it, while a touch keeps pages from turning and the lift
 * of the finger restarts the full countdown.
 */
package com.dratetia.libraries.clui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A pager that turns to the next page by itself every few seconds while it is on screen and has
 * more than one page; a touch holds it until the finger is lifted.
 */
public class CLAutoViewPager extends ViewPager {

    /**
     * Time between turns in milliseconds, counted from attach, from the last run, or from the lift
     * of a finger.
     */
    public static final long INTERVAL = 4000;

    private boolean attached;
    private boolean touching;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (attached && !touching && adapter != null && adapter.getCount() > 1) {
                // With 3 pages at index 2, (2 + 1) % 3 = 0, so the pager scrolls smoothly back to
                // the first page.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            // Reschedules even after a skipped turn, so the loop keeps running while a finger is
            // down or with a single page; schedule stops posting once the view is detached.
            schedule();
        }
    };

    public CLAutoViewPager(Context context) {
        super(context);
    }

    public CLAutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void schedule() {
        // Removing first keeps exactly one pending run, however often schedule is called.
        removeCallbacks(next);
        if (attached) {
            postDelayed(next, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // The flag is set before super dispatches the event, so it holds whatever the child views
        // do with it.
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Lifting the finger restarts the full interval instead of turning a page right away.
            touching = false;
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }
}
