package com.dratetia.support.ad.view;

import com.dratetia.support.ad.data.AdData;

/**
 * What happens to an ad slot: loading, its result, the ad shown, tapped, and a download started.
 */
public interface AdStateListener {
    default void onLoadStart() {
        onAdRequest();
    }

    default void onAdRequest() {
    }

    default void onLoadSuccess() {
    }

    default void onLoadFail() {
    }

    default void onAdShow(AdData ad) {
    }

    default void onAdShown(AdData ad) {
    }

    default void onAdClick() {
    }

    default void onAdClicked(AdData ad) {
    }

    default void onDownloadStarted() {
    }

    /** The slot got an ad to show. */
    default void onAdLoaded(AdData ad) {
    }

    /** The slot's request failed for good. */
    default void onAdFailed() {
        onAdLoadFailed();
    }

    default void onAdLoadFailed() {
    }

    default void onAdPause() {
    }

    default void onAdResume() {
    }

    /** The server has no ad for the slot. */
    default void onAdEmpty() {
    }

    default void onAdExposed(AdData ad) {
    }

    default void onAdExposed() {
    }

    default void onAdShown() {
    }

    /** The ad was closed by the user. */
    default void onAdDismissed() {
    }

    /** The slot stopped showing its ad. */
    default void onAdStopped() {
    }

    default void onAdClosed() {
    }

    default void onAdSkipped() {
    }

    default void onAdClicked() {
    }

    /** An SDK ad (or its fallback) has been drawn into the slot. */
    default void onRendered() {
    }
}
