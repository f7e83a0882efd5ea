package com.dratetia.support.clchelunhelper.voice;

import android.view.View;

/**
 * A view that shows a voice message and follows its playback: loading, playing (animation) and
 * stopped, with the length in seconds. Every step has a no-op default; a view answers the ones it
 * draws.
 */
public interface VoiceMediaView {

    /** Identifies the view, so a recycled view is not mistaken for the one playing. */
    default String getViewId() {
        return null;
    }

    /** Whether the player may keep a strong reference to the view. */
    default boolean isStrongRef() {
        return false;
    }

    default void setClickListener(View.OnClickListener listener) {
    }

    default void setVoiceTime(int seconds) {
    }

    default void setVoiceVisibility(int visibility) {
    }

    default void showLoading() {
    }

    default void hideLoading() {
    }

    default void showStateIndicator() {
    }

    default void showIcon() {
    }

    default void startAnimation() {
    }

    default void stopAnimation() {
    }

    default void startPlayAnim() {
    }

    default void stopPlayAnim() {
    }

    default void onStatusChanged(int status) {
    }
}
