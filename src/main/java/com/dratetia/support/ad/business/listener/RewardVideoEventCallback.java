package com.dratetia.support.ad.business.listener;

/** The events of a reward video while it plays. */
public interface RewardVideoEventCallback {
    void onStart();

    void onClose();

    void complete();

    void success();
}
