package com.dratetia.libraries.clui.tips.view.listener;

/**
 * Hears that a tip shown with finish = true has closed, in place of the screen closing itself.
 */
public interface OnTipsFinishListener {
    void onFinish();
}
