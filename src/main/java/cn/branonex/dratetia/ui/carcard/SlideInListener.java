package cn.branonex.dratetia.ui.carcard;

import android.view.animation.Animation;

/** Once the hint has slid back in, it is next slid out. */
final class SlideInListener implements Animation.AnimationListener {

    private final ScanCarPlateActivity activity;

    SlideInListener(ScanCarPlateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.resumeMode = 1;
        activity.startLineAnimFlip();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
