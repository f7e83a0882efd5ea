package com.dratetia.support.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * The pager of a banner slot: it can be locked (setCanScroll), scrolls pages at a set speed, and
 * tells its touch listener when a finger goes down, moves, lifts or is cancelled, so the slot can
 * pause its auto-scroll.
 */
public class AdBannerViewPager extends ViewPager {

    /** The touches of the pager; slots name them onTouchDown/onDown, onMove, onTouchUp, onTouchCancel/onCancel. */
    public interface TouchListener {
        default void onTouchDown() {
            onDown();
        }

        default void onDown() {
        }

        default void onMove() {
        }

        default void onTouchUp() {
        }

        default void onTouchCancel() {
            onCancel();
        }

        default void onCancel() {
        }
    }

    private boolean canScroll = true;
    private TouchListener touchListener;

    public AdBannerViewPager(Context context) {
        super(context);
    }

    public AdBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public TouchListener getTouchListener() {
        return touchListener;
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /** The time (ms) a page change takes, set on the pager's scroller. */
    public void setViewPagerScrollSpeed(final int durationMillis) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, durationMillis);
                }
            });
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // the pager keeps its own speed
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchListener.onTouchDown();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchListener.onMove();
                    break;
                case MotionEvent.ACTION_UP:
                    touchListener.onTouchUp();
                    touchListener.onCancel();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    touchListener.onTouchCancel();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}
