package com.dratetia.support.ad.load

/**
 * Where a slot's ads come from: the ad server each time ([Default]), or the cached answer first
 * when it is fresh ([CacheFirst]).
 */
enum class LoadStrategy {
    Default,
    CacheFirst;

    companion object {
        @JvmField
        val DEFAULT = Default
    }
}
