/*
 * A ViewPager that moves forward one page every duration milliseconds while it is attached to a
 * window. A touch-down pauses the timer, and up or cancel restarts it, with the optional
 * DownUpListener told of both. Only one advance is ever pending on the handler, because each
 * scheduling first clears it. At construction, ViewPager's internal scroller is swapped by
 * reflection for a ScaledScroller, so the speed of the page animation can be scaled later.
 */
package cn.branonex.dratetia.ui.information.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import cn.branonex.dratetia.ui.main.widget.ScaledScroller;

import java.lang.reflect.Field;

public class MyViewPager extends ViewPager {

    public interface DownUpListener {
        void onTouchDown();

        void onTouchUp();
    }

    /**
     * The handler is bound to the looper of the thread that builds the view, so the advances run
     * on that thread.
     */
    private Handler handler;
    /**
     * It stays null if the reflection fails, and then setScrollDurationFactor does nothing.
     */
    private ScaledScroller scroller = null;
    /**
     * The delay is in milliseconds. setDuration affects only scrolls scheduled after the call.
     */
    private int duration = 4000;
    private DownUpListener downUpListener;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        init(context);
    }

    /**
     * Override the Scroller instance with our own class so we can change the
     * duration
     */
    private void initScroller() {
        try {
            // These are private fields of ViewPager, so a lookup that fails lands in the empty
            // catch and the default scroller stays in use.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class
                    .getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scroller = new ScaledScroller(getContext(),
                    (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
            scrollerField.setAccessible(false);
            interpolatorField.setAccessible(false);
        } catch (Exception e) {
        }
    }

    private void scheduleNextScroll() {
        // Clearing first stops repeated start calls from stacking several timers.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setCurrentItem(getCurrentItem() + 1, true);
                // Each run posts the next one, so the loop goes on until stopAutoScroll removes
                // the pending callback.
                scheduleNextScroll();
            }
        }, duration);
    }

    public void stopAutoScroll() {
        handler.removeCallbacksAndMessages(null);
    }

    public DownUpListener getDownUpListener() {
        return downUpListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching starts the timer and detaching stops it, so no advance stays posted for a view
        // that is off screen.
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    /**
     * 按下时暂停自动轮播，抬起时恢复
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Masking strips the pointer-index bits so that the action can be compared directly.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (downUpListener != null) {
                    downUpListener.onTouchDown();
                }
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downUpListener != null) {
                    downUpListener.onTouchUp();
                }
                startAutoScroll();
                break;
        }

        // The listener and the timer only observe the gesture; the decision to intercept is still
        // left to ViewPager.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once the pager has taken a gesture, its later events skip onInterceptTouchEvent, so up
        // and cancel must also restart the timer here.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downUpListener != null) {
                    downUpListener.onTouchUp();
                }
                startAutoScroll();
                break;
        }

        return super.onTouchEvent(event);
    }


    public void setDownUpListener(DownUpListener downUpListener) {
        this.downUpListener = downUpListener;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * This scales how long a page change animates, not the delay between changes.
     */
    public void setScrollDurationFactor(double scrollFactor) {
        if (scroller != null) {
            scroller.setDurationScale(scrollFactor);
        }
    }

    /**
     * Installs the custom scroller
     */
    private void init(Context context) {
        initScroller();
    }

    /**
     * Because scheduling clears any pending advance, calling this restarts the full delay.
     */
    public void startAutoScroll() {
        scheduleNextScroll();
    }
}
