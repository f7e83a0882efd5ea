package com.dratetia.support.clmedia.video.listener;

/**
 * Answers the player's warning that it would play over the mobile network.
 */
public interface CheckWifiListener {

    /** The user chose to play anyway. */
    void onContinue();

    /** The user chose not to play. */
    void onCancel();
}
