package com.dratetia.support.ad.view;

import com.dratetia.support.ad.data.AdData;

/**
 * What happens to an ad slot: loading, its result, the ad shown, tapped, and a download started.
 */
public interface AdStateListener {
    default void onLoadStart() {
        onAdStart();
        onAdRequest();
    }

    default void onAdRequest() {
    }

    default void onLoadSuccess() {
    }

    default void onLoadFail() {
    }

    default void onAdShow(AdData ad) {
        onAdShow();
    }

    default void onAdShown(AdData ad) {
        onAdShow(ad);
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

    /** The other names some rows answer: a request started, the ad shown or tapped, its show ended. */
    default void onAdStart() {
    }

    default void onAdShow() {
    }

    default void onAdClick(AdData ad) {
    }

    default void onAdEnd() {
    }
}
