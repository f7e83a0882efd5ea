package cn.branonex.dratetia.ui.discovery.ontheroad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * The traffic lights of the loading screen of "on the road" dim one after another; when one has
 * dimmed the next starts, as long as the screen is open and still loading.
 */
abstract class LightEndListener extends AnimatorListenerAdapter {

    private final OnTheRoadMainActivity.LightAnimTask task;
    private final Animator next;

    LightEndListener(OnTheRoadMainActivity.LightAnimTask task, Animator next) {
        this.task = task;
        this.next = next;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        OnTheRoadMainActivity activity = task.activityRef == null ? null : task.activityRef.get();
        if (activity == null || activity.isFinishing() || activity.loadingLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        next.start();
    }
}
