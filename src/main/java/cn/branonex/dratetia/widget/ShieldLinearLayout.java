/*
 * A LinearLayout that, when the boolean at index 0 of the ShieldLinearLayout styleable is true,
 * intercepts every touch event so its children never receive touches; otherwise interception is
 * left to LinearLayout.
 */
package cn.branonex.dratetia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import cn.branonex.dratetia.R;

public class ShieldLinearLayout extends LinearLayout {

    private boolean shielded = false;

    public ShieldLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ShieldLinearLayout);

        shielded = attributes.getBoolean(0, false);

        attributes.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true routes the gesture to this layout's own onTouchEvent.
        return (!shielded) ? super.onInterceptTouchEvent(ev) : shielded;
    }

}
