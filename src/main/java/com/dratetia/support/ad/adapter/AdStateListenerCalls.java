package com.dratetia.support.ad.adapter;

import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.view.AdStateListener;
import com.dratetia.support.ad.view.AdViewContainer;

/** Tells a slot's state listener of a click on one of its ads. */
final class AdStateListenerCalls {
    private AdStateListenerCalls() {
    }

    static void clicked(AdViewContainer container, AdData ad) {
        AdStateListener listener = container.getStateListener();
        if (listener != null) {
            listener.onAdClicked(ad);
        }
    }
}
