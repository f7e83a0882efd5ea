package com.dratetia.support.ad.view.renderer

import android.view.View
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.view.AdViewContainer

/**
 * Renders an SDK ad into a slot: [bindAd] says whether it takes the ad, [renderAd] loads and shows
 * it inside the layout [layoutId]. When the SDK has no ad, the renderer falls back: a set
 * pre-fallback action replaces the fallback, a post-fallback action runs before it.
 */
abstract class BaseAdRenderer {

    abstract val layoutId: Int

    private var preFallback: (() -> Unit)? = null
    private var postFallback: (() -> Unit)? = null

    private var adInteraction = -1
    private var status = 0

    /** What a tap on the SDK's ad does (2 browser, 3 landing page, 4 download, 5 call; -1 unknown). */
    fun setInteractionType(type: Int) {
        adInteraction = type
    }

    fun getInteractionType(): Int = adInteraction

    /** 1 once the SDK has given an ad. */
    fun setAdStatus(status: Int) {
        this.status = status
    }

    fun getAdStatus(): Int = status

    abstract fun bindAd(data: AdData): Boolean

    abstract fun renderAd(container: AdViewContainer, parent: View, data: AdData)

    fun setPreFallbackAction(action: (() -> Unit)?) {
        preFallback = action
    }

    fun setPostFallbackAction(action: (() -> Unit)?) {
        postFallback = action
    }

    fun preFallbackAction(): (() -> Unit)? = preFallback

    fun postFallbackAction(): (() -> Unit)? = postFallback

    open fun onDestroy() {
    }
}
