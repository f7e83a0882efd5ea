package cn.branonex.dratetia.ui.carcard;

import android.view.View;
import android.view.animation.Animation;

/** The hint's first slide-in: shown as it starts; once in, it is next slid out. */
final class AlertSlideInListener implements Animation.AnimationListener {

    private final ScanCarPlateActivity activity;

    AlertSlideInListener(ScanCarPlateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.topAlertText.setVisibility(View.VISIBLE);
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
