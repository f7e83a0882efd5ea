package cn.branonex.dratetia.ui.carcard;

import android.view.View;
import android.view.animation.Animation;

/** Once the hint has slid out it is hidden, and next slid back in. */
final class SlideOutListener implements Animation.AnimationListener {

    private final ScanCarPlateActivity activity;

    SlideOutListener(ScanCarPlateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.topAlertText.setVisibility(View.INVISIBLE);
        activity.resumeMode = 2;
        activity.startLineAnimDown();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
