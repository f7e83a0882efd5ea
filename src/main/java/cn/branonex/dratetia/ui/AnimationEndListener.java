package cn.branonex.dratetia.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Once the guide toast's icon has left, the forum it names opens and the toast closes. */
class AnimationEndListener extends AnimatorListenerAdapter {

    private final GuideToastActivity activity;

    AnimationEndListener(GuideToastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.openForumPage();
        activity.finish();
    }
}
