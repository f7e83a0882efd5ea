package com.dratetia.support.ad.view.renderer

import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.view.AdViewContainer

/**
 * Renders the splash ad into the start screen's slot: [isSupported] says whether it takes the ad,
 * [loadAd] loads it, [onAdReady] shows it once the screen is ready. When the SDK has no ad it falls
 * back to the ad's own picture (image mode) unless a pre-fallback action replaces that.
 */
abstract class BaseSplashRenderer {

    abstract val layoutId: Int

    private var preFallback: (() -> Unit)? = null

    /** True once the ad is on screen. */
    var isAdShown: Boolean = false
        protected set

    /** True while the fallback picture, not the SDK's view, is shown. */
    var isImageMode: Boolean = false
        private set

    abstract fun isSupported(data: AdData): Boolean

    abstract fun loadAd(container: AdViewContainer, data: AdData)

    abstract fun onAdAttached(container: AdViewContainer, data: AdData)

    abstract fun onAdReady(container: AdViewContainer, data: AdData)

    fun setPreFallbackAction(action: (() -> Unit)?) {
        preFallback = action
    }

    fun preFallbackAction(): (() -> Unit)? = preFallback

    fun setImageMode(imageMode: Boolean) {
        isImageMode = imageMode
    }

    open fun onDestroy() {
    }
}
