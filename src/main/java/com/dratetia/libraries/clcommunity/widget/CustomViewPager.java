/*
 * A ViewPager that lets its own swipe handling intercept touches only while isCanScroll is true.
 * When it is false, children receive every event and the pager never starts a drag.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.support.annotation.RestrictTo;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CustomViewPager extends ViewPager {

    private boolean isCanScroll = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so while scrolling is off the superclass interception logic is
        // not even consulted.
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

}
