/*
 * Extends Scroller so that each startScroll request has its duration multiplied by a settable
 * factor, which defaults to 1 and leaves timing unchanged.
 */
package cn.branonex.dratetia.ui.main.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 一个scroller用来改变 startScroll 的 duration
 */
public class ScaledScroller extends Scroller {

    private double durationScale = 1;

    public ScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDurationScale(double scale) {
        this.durationScale = scale;
    }


    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The product is truncated to an int: a duration of 250 at scale 0.5 gives 125, and at
        // 0.333 gives 83.
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale));
    }

}
