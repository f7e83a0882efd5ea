/*
 * Builds and binds the pages of a banner slot. Every position asks for layout 0, for which
 * createView makes a full-size AdImageWrapperView, and bindView binds the position's ad to it. A
 * tap reports the click, opens the ad's target, then tells the slot's state listener.
 */
package com.dratetia.support.ad.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.view.AdImageWrapperView;
import com.dratetia.support.ad.view.AdViewContainer;

/**
 * The pages of a banner slot: each ad's picture (with its paid-ad mark) filling the page; a tap
 * reports the click and opens the ad.
 */
public class DefaultAdAdapter extends AdAdapter {
    private final AdViewContainer container;

    public DefaultAdAdapter(AdViewContainer container) {
        this.container = container;
    }

    @Override
    public int layoutFor(int position) {
        return 0;
    }

    @Override
    public View createView(ViewGroup parent, int layoutId) {
        // Ids other than 0 are left to AdAdapter's createView.
        if (layoutId != 0) {
            return super.createView(parent, layoutId);
        }
        AdImageWrapperView view = new AdImageWrapperView(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void bindView(View view, int position) {
        final AdData ad = getAd(position);
        // A missing ad, or a view not built here, leaves the page unbound.
        if (ad == null || !(view instanceof AdImageWrapperView)) {
            return;
        }
        ((AdImageWrapperView) view).bind(3, ad);
        // Each bind replaces the listener, so a reused view opens its current ad.
        view.setOnClickListener(v -> {
            ad.reportClick(container);
            ad.openTarget(container);
            AdStateListenerCalls.clicked(container, ad);
        });
    }
}
