package com.dratetia.libraries.clui.callback;

/**
 * A screen that takes objects handed up by its parts, with what they are about.
 */
public interface UiCallback {
    void onObjectReceived(Object model, UiCallbackInfo info);
}
