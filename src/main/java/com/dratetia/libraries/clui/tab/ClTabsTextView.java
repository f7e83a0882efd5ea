/*
 * Shows one tab title whose colour and size follow a checked flag. applyStyle stores both looks
 * and shows the unchecked one; setChecked then switches colour at once and moves the size either
 * immediately or through a 200ms animation.
 */
package com.dratetia.libraries.clui.tab;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The title of one tab of {@link ClTabsView}: its colour and text size follow its checked state,
 * the size change animated when the row asks for it.
 */
public class ClTabsTextView extends AppCompatTextView {
    private static final long ANIMATION_DURATION = 200L;

    private int selectColor;
    private int defaultColor;
    private int defaultTextSize;
    private int selectTextSize;
    private boolean textAnimation;
    private boolean checked;
    private ValueAnimator sizeAnimator;

    public ClTabsTextView(Context context) {
        super(context);
    }

    public ClTabsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClTabsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sizes are in px. The view starts unchecked.
     */
    public void applyStyle(int selectColor, int defaultColor, int defaultTextSize, int selectTextSize,
                           int paddingLeft, int paddingRight, int paddingTop, int paddingBottom,
                           boolean textAnimation) {
        this.selectColor = selectColor;
        this.defaultColor = defaultColor;
        this.defaultTextSize = defaultTextSize;
        this.selectTextSize = selectTextSize;
        this.textAnimation = textAnimation;
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // applyStyle resets the view to unchecked without animation, whatever state it was in
        // before.
        checked = false;
        setTextColor(defaultColor);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setTextColor(checked ? selectColor : defaultColor);
        float target = checked ? selectTextSize : defaultTextSize;
        // Cancelling the running animator first stops two animations from writing the size at the
        // same time.
        if (sizeAnimator != null) {
            sizeAnimator.cancel();
        }
        // The animation starts from the current size, which may be partway through an earlier
        // animation. For example, 14px to 18px runs over 200ms; when the size already matches the
        // target, the size is set directly.
        if (textAnimation && getTextSize() != target) {
            sizeAnimator = ValueAnimator.ofFloat(getTextSize(), target);
            sizeAnimator.setDuration(ANIMATION_DURATION);
            sizeAnimator.addUpdateListener(animation ->
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) animation.getAnimatedValue()));
            sizeAnimator.start();
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, target);
        }
    }
}
