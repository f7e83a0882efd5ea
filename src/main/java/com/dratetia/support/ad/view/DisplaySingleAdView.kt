/*
 * Shows the first ad in adList through the first registered AdProvider whose canHandle accepts it,
 * inflating that provider's layout into this view and binding the ad. Clicks report the click,
 * open the target and notify stateListener. Resume and pause are forwarded to the active provider.
 * When no provider matches, the ads and child views are cleared.
 */
package com.dratetia.support.ad.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.AttrRes
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.view.provider.AdProvider

class DisplaySingleAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0,
) : DisplayAdView(context, attrs, defStyleAttr) {

    private val providers: MutableList<AdProvider> = mutableListOf()

    private var currentProvider: AdProvider? = null

    val ad: AdData?
        get() = if (adList.isNotEmpty()) adList[0] else null

    override fun getCurrentAd(): AdData? =
        ad

    val hasProvider: Boolean
        get() = providers.isNotEmpty()

    fun addProvider(provider: AdProvider) {
        providers.add(provider)
    }

    init {
        setOnClickListener {
            currentAd?.let { ad ->
                ad.reportClick(this)
                ad.openTarget(this)

                stateListener?.onAdClicked(ad)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        currentProvider?.onResume()
    }

    override fun startDisplay() {
        super.startDisplay()
        currentAd?.onExposure(this)
    }

    override fun onPause() {
        super.onPause()
        currentProvider?.onPause()
    }

    override fun clearAds() {
        super.clearAds()
        currentProvider = null
        removeAllViews()
    }

    override fun onAdsChanged() {
        // Without a current ad, the existing views are left unchanged.
        val ad = currentAd ?: return

        // Providers are tried in insertion order. The layout is re-inflated only when the provider
        // changes, but bind and startDisplay run on every update.
        providers.firstOrNull { it.canHandle(ad) }?.let { newProvider ->
            if (currentProvider != newProvider) {
                removeAllViews()
                LayoutInflater.from(context).inflate(newProvider.layoutId, this)
                currentProvider = newProvider
            }
            newProvider.bind(this, ad)
            startDisplay()
        } ?: clearAds()
    }

    /**
     * A null value is ignored and keeps the current ad.
     */
    fun setAd(value: AdData?) {
        value?.let {
            adList.clear()
            adList.add(it)
            onAdsChanged()
        }
    }
}
