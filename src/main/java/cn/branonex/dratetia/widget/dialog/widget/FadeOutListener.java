package cn.branonex.dratetia.widget.dialog.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends the loading view's fade-out: the view is hidden with its animations stopped, and made opaque
 * again for the next time it shows.
 */
class FadeOutListener extends AnimatorListenerAdapter {

    private final LoadingView view;

    FadeOutListener(LoadingView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.stopAndHide();
        view.setAlpha(1f);
    }
}
