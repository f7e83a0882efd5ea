package com.dratetia.support.ad.business.listener;

/** Hears whether a reward video zone could be loaded. */
public interface PlayWrapperListener {
    void onError(int code);

    void onZoneReady(String zoneId);
}
