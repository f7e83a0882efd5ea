package com.dratetia.support.ad.view.provider;

import androidx.annotation.LayoutRes;

import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.view.AdViewContainer;

/**
 * Shows one kind of ad in a single-ad view: whether it can show an ad, the layout it inflates and
 * how it binds the ad to it, plus the moments of the ad's life it may want to hear of.
 * <p>
 * Providers name the check matches, accepts, accept, canShow, isSupported or isAdDisplayable, and
 * the binding bind, bindView or bindAdView; each name hands on to the next, so the one a provider
 * overrides is the one used. The view calls {@link #canHandle} and {@link #bindAd}.
 */
public abstract class AdProvider {

    @LayoutRes
    public abstract int getLayoutId();

    public boolean matches(AdData data) {
        return accepts(data);
    }

    public boolean accepts(AdData data) {
        return accept(data);
    }

    public boolean accept(AdData data) {
        return canShow(data);
    }

    public boolean canShow(AdData data) {
        return isSupported(data);
    }

    public boolean isSupported(AdData data) {
        return isAdDisplayable(data);
    }

    public boolean isAdDisplayable(AdData data) {
        return false;
    }

    public void bind(AdViewContainer container, AdData data) {
        bindView(container, data);
    }

    public void bindView(AdViewContainer container, AdData data) {
        bindAdView(container, data);
    }

    public void bindAdView(AdViewContainer container, AdData data) {
    }

    /** Whether this provider shows the ad. */
    public final boolean canHandle(AdData data) {
        return matches(data);
    }

    /** Binds the ad to the provider's layout inside the container. */
    public final void bindAd(AdViewContainer container, AdData data) {
        bind(container, data);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onAttach() {
    }

    public void onAttached() {
    }

    public void onViewAttached() {
    }

    public void onDetach() {
    }

    public void onDetached() {
    }

    public void onViewDetached() {
    }

    public void onAdDetached() {
    }

    public void onShow() {
    }

    public void onExposed() {
    }

    public void onAdShown() {
    }

    public void onClicked() {
    }

    public void onAdClicked() {
    }

    public void onHide() {
    }

    public void onDismissed() {
    }

    public void onAdClosed() {
    }

    public void onRecycle() {
    }

    public void onAdRecycled() {
    }

    public void onDestroyed() {
    }
}
