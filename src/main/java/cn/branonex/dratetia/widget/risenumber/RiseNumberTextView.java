/*
 * setNumber and setDuration only store values. start builds a ValueAnimator from 0 to the stored
 * number and writes each animated integer as the text, so values set after start do not change a
 * count that is already running.
 */
package cn.branonex.dratetia.widget.risenumber;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A number that counts up from 0 to its value over the duration once started. */
public class RiseNumberTextView extends TextView {

    private int number;
    private long duration = 1000;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void start() {
        // The duration defaults to 1000 ms; a negative number counts down from 0 to it.
        ValueAnimator animator = ValueAnimator.ofInt(0, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is an Integer, so the text is plain digits such as "37" with
                // no grouping.
                setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.start();
    }
}
