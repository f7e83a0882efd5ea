package com.dratetia.support.ad.load;

import com.dratetia.support.ad.data.AdData;

import java.util.List;

/**
 * Receives the result of an ad load: the ads of the requested slots, or the failure. A slot with no
 * ad simply has none in the list.
 */
public interface AdLoader {
    void onAdsReceived(List<? extends AdData> ads);

    void onLoadFailed(String[] ids, String errorCode, Throwable error);

    default void onAdClicked() {
    }
}
