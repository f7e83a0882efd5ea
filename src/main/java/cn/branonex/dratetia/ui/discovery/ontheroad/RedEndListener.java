package cn.branonex.dratetia.ui.discovery.ontheroad;

import android.animation.Animator;

/**
 * When the red light has dimmed, the yellow one takes its turn.
 */
class RedEndListener extends LightEndListener {

    RedEndListener(OnTheRoadMainActivity.LightAnimTask task, Animator next) {
        super(task, next);
    }
}
