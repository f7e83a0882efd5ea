package com.dratetia.support.ad.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.AttrRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.view.provider.AdProvider
import com.dratetia.support.ad.view.size.AdSize

/**
 * A slot that loads its ids from the ad server and shows the first ad through the first of its
 * providers that can show it; with no ad, or none a provider can show, it stays hidden. The state
 * listener hears onAdLoaded or onAdEmpty after each load, and onAdFailed when the load fails for
 * good.
 */
open class SingleAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : AdBaseViewGroup(context, attrs, defStyleAttr) {

    private val providers = mutableListOf<AdProvider>()
    private var currentProvider: AdProvider? = null
    private var shown: AdData? = null

    var adSize: AdSize? = null
        private set

    val hasProvider: Boolean
        get() = providers.isNotEmpty()

    /** Set for a slot in a list row, whose view is bound again and again. */
    var isStable: Boolean = false

    fun addProvider(provider: AdProvider) {
        providers.add(provider)
    }

    fun register(provider: AdProvider) = addProvider(provider)

    /** Makes the provider the only one. */
    fun setProvider(provider: AdProvider) {
        providers.clear()
        providers.add(provider)
    }

    fun setIds(id: String) {
        ids = arrayOf(id)
    }

    fun setAdSize(size: AdSize) {
        adSize = size
        if (size.width > 0) {
            scale = size.height.toFloat() / size.width
            requestLayout()
        }
    }

    /** Loads the slot while the owner's screen lives. */
    fun loadAd(owner: LifecycleOwner) {
        bindLifecycle(owner)
        loadingAll = true
        reloadAds()
    }

    fun attachFragment(fragment: Fragment) = bindLifecycle(fragment)

    fun bindFragment(fragment: Fragment) = bindLifecycle(fragment)

    override fun getCurrentAd(): AdData? = shown

    override fun onAdsChanged() {
        val ad = ads.firstOrNull()
        val provider = ad?.let { a -> providers.firstOrNull { it.canHandle(a) } }
        if (ad == null || provider == null) {
            shown = null
            currentProvider = null
            removeAllViews()
            visibility = GONE
            stateListener?.onAdEmpty()
            return
        }
        if (provider != currentProvider) {
            removeAllViews()
            LayoutInflater.from(context).inflate(provider.layoutId, this)
            currentProvider = provider
        }
        shown = ad
        provider.bindAd(this, ad)
        visibility = VISIBLE
        stateListener?.onAdLoaded(ad)
    }

    override fun updateVisibility() {
        visibility = if (shown == null) GONE else VISIBLE
    }

    override fun startDisplay() {
        shown?.let { ad ->
            ad.onExposure(this)
            stateListener?.onAdShown(ad)
            stateListener?.onAdExposed(ad)
        }
    }

    override fun onVisible() {
        super.onVisible()
        startDisplay()
    }

    override fun onLoadFailed(ids: Array<String>, errorCode: String?, message: Throwable?) {
        super.onLoadFailed(ids, errorCode, message)
        if (ads.isEmpty() && visibility == GONE) {
            stateListener?.onAdFailed()
        }
    }

    override fun onResume() {
        super.onResume()
        currentProvider?.onResume()
        stateListener?.onAdResume()
    }

    override fun onPause() {
        super.onPause()
        currentProvider?.onPause()
        stateListener?.onAdPause()
    }
}
