package com.dratetia.support.ad.view;

import com.dratetia.support.ad.data.AdData;

/**
 * What every ad view does: tell its current ad, start showing it, keep its visibility in step with
 * its ads, stop its timers, and free what it holds.
 */
public interface AdViewLifecycle {
    AdData getCurrentAd();

    default void startDisplay() {
    }

    default void releaseAllResources() {
    }

    default void updateVisibility() {
    }

    default void stopTracking() {
    }
}
