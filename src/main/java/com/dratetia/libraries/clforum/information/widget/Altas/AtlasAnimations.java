/*
 * Toggles one overlay view between shown and hidden with a 200 ms alpha fade. It picks the
 * direction from the view's current visibility and alpha.
 */
package com.dratetia.libraries.clforum.information.widget.Altas;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Fades a view of the picture screen's overlay out when it shows, and back in when it is hidden. */
public final class AtlasAnimations {

    private static final long DURATION = 200;

    private AtlasAnimations() {
    }

    public static void toggle(final View view) {
        if (view == null) {
            return;
        }
        // Stops any fade still running, so the check below reads the view's state at this moment.
        view.animate().cancel();
        // A visible view with any alpha above 0 counts as shown, even part way into a fade-in, so
        // alpha 0.4 fades out from 0.4.
        if (view.getVisibility() == View.VISIBLE && view.getAlpha() > 0f) {
            view.animate().alpha(0f).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hidden only once the fade ends, so it stays drawn while fading; INVISIBLE
                    // still keeps its space in the layout.
                    view.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            // A view reuses the same animator, so clearing the listener stops the fade-out's end
            // action from hiding the view when this fade-in ends.
            view.animate().alpha(1f).setDuration(DURATION).setListener(null);
        }
    }
}
