/*
 * Replaces ViewPager's private scroller, by reflection, with a FixedSpeedScroller built on the
 * pager's own static interpolator, so the page-change scroll duration can be scaled through
 * setScrollDurationFactor. Touch handling runs the normal pager logic first. On press and drag it
 * then asks the parent not to intercept, and on release it lifts that request, so horizontal
 * swipes stay with the pager inside a scrolling parent.
 */
package cn.branonex.dratetia.ui.main.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

/**
 * ClassName: MainViewPager
 * Description:主页头条滑动切换
 */
public class MainViewPager extends ViewPager {

    /**
     * Stays null if the reflection in initScroller fails, and setScrollDurationFactor checks for
     * that.
     */
    private FixedSpeedScroller scroller = null;

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        initScroller();
    }

    /**
     * Reads the static interpolator with get(null) and writes the new scroller into this
     * instance's field; any exception leaves the default scroller in place.
     */
    private void initScroller() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);

            Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);
            Interpolator interpolator = (Interpolator) sInterpolator.get(null);
            scroller = new FixedSpeedScroller(getContext(), interpolator);
            mScroller.set(this, scroller);
            mScroller.setAccessible(false);
            sInterpolator.setAccessible(false);
        } catch (Exception e) {
            // 反射失败时保持默认的滚动器
        }
    }

    public void setScrollDurationFactor(double scrollFactor) {
        if (scroller != null)
            scroller.setScrollDurationFactor(scrollFactor);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The return value comes from the base pager alone; the parent request below only changes
        // who may intercept later events.
        boolean result = super.onInterceptTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return result;
    }

}
