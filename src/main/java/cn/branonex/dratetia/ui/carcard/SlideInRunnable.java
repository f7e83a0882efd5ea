/*
 * Visibility is set before the animation starts, because a hint left INVISIBLE after a slide-out
 * would not draw its slide-in.
 */
package cn.branonex.dratetia.ui.carcard;

import android.view.View;
import android.view.animation.Animation;

/** Shows the hint and starts its slide-in. */
final class SlideInRunnable implements Runnable {

    private final ScanCarPlateActivity activity;
    private final Animation animation;

    SlideInRunnable(ScanCarPlateActivity activity, Animation animation) {
        this.activity = activity;
        this.animation = animation;
    }

    @Override
    public void run() {
        activity.topAlertText.setVisibility(View.VISIBLE);
        activity.topAlertText.startAnimation(animation);
    }
}
