package cn.branonex.dratetia.ui.main.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * The scroller of {@link MainViewPager}: every scroll takes its normal time multiplied by the
 * factor set (1 keeps the normal speed, 2 takes twice as long).
 */
public class FixedSpeedScroller extends Scroller {

    private double scrollFactor = 1;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollDurationFactor(double scrollFactor) {
        this.scrollFactor = scrollFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
    }
}
