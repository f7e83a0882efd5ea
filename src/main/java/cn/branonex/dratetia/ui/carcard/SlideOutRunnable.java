package cn.branonex.dratetia.ui.carcard;

import android.view.animation.Animation;

/** Starts the hint's slide-out. */
final class SlideOutRunnable implements Runnable {

    private final ScanCarPlateActivity activity;
    private final Animation animation;

    SlideOutRunnable(ScanCarPlateActivity activity, Animation animation) {
        this.activity = activity;
        this.animation = animation;
    }

    @Override
    public void run() {
        // Visibility is left as it is, so the hint is expected to be showing when this runs.
        activity.topAlertText.startAnimation(animation);
    }
}
