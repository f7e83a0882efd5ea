package com.dratetia.libraries.clui.callback;

/**
 * What an object handed to a UiCallback is about: the action that sent it.
 */
public class UiCallbackInfo {

    private final int action;

    public UiCallbackInfo(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
