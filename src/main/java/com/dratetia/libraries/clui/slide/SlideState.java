package com.dratetia.libraries.clui.slide;

/**
 * Where a sliding panel is.
 */
public enum SlideState {
    OPENED,
    CLOSED,
    SLIDING
}
