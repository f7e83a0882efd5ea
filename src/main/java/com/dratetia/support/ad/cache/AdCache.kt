package com.dratetia.support.ad.cache

import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.load.AdLoadManager

/**
 * The ads already loaded for a slot: the first ad of the slot's fresh answer that [AdLoadManager]
 * keeps, or null when the slot was not loaded lately.
 */
object AdCache {

    @JvmStatic
    fun getAd(slotId: String): AdData? = AdLoadManager.instance.cachedAds(slotId).firstOrNull()
}
