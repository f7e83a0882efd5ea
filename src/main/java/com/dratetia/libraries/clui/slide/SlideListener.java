package com.dratetia.libraries.clui.slide;

/**
 * Listens to a sliding panel: its offset while it moves and its state when it settles, within the
 * offsets the listener allows.
 */
public interface SlideListener {
    void onSlide(float offset, int state);

    void onStateChanged(Object source, SlideState state);

    float getMinOffset();

    float getMaxOffset();
}
