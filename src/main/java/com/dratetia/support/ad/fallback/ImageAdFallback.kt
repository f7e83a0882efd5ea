package com.dratetia.support.ad.fallback

/**
 * A slot that, when an SDK ad cannot be shown and the ad has no picture of its own, asks the ad
 * server again for the slot's ids.
 */
interface ImageAdFallback {
    fun requestAds(ids: Array<String>, extra: String?, imageUrls: String?)
}
