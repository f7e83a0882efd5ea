package cn.branonex.dratetia.module.cartype.ui.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** The badge shows while it flies to the garage button and hides once there. */
class FlyAnimatorListener extends AnimatorListenerAdapter {

    private final CarDetailActivity activity;

    FlyAnimatorListener(CarDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.flyBadgeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.flyBadgeView.setVisibility(View.GONE);
    }
}
