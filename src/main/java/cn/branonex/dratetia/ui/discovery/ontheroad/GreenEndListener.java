package cn.branonex.dratetia.ui.discovery.ontheroad;

import android.animation.Animator;

/**
 * When the green light has dimmed, the round starts again at red.
 */
class GreenEndListener extends LightEndListener {

    GreenEndListener(OnTheRoadMainActivity.LightAnimTask task, Animator next) {
        super(task, next);
    }
}
