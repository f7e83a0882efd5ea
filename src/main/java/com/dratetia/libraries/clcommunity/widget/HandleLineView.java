/*
 * A LinearLayout whose touch interception can be switched on at runtime through
 * setInterceptEnable.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.support.annotation.RestrictTo;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 如果enable的话，那么就事件都不传下去
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class HandleLineView extends LinearLayout {
    /**
     * Starts false, so children get touches normally until setInterceptEnable(true) is called.
     */
    private boolean interceptEnabled;

    public HandleLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptEnable(boolean enable) {
        this.interceptEnabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The || short-circuits: while enabled, the superclass is never asked.
        return interceptEnabled || super.onInterceptTouchEvent(ev);
    }
}
