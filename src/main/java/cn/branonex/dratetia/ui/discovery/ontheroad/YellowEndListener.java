package cn.branonex.dratetia.ui.discovery.ontheroad;

import android.animation.Animator;

/**
 * When the yellow light has dimmed, the green one takes its turn.
 */
class YellowEndListener extends LightEndListener {

    YellowEndListener(OnTheRoadMainActivity.LightAnimTask task, Animator next) {
        super(task, next);
    }
}
