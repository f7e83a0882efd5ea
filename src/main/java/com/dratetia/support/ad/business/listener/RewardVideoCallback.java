package com.dratetia.support.ad.business.listener;

/** The caller's side of a reward video: it failed, was closed, played to its end, or earned the reward. */
public interface RewardVideoCallback {
    void onError(int code);

    void onClose();

    void complete();

    void onSuccess();
}
