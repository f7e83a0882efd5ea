package com.dratetia.support.ad.gdt.provider

import android.view.View
import android.view.ViewGroup
import cn.branonex.dratetia.R
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.gdt.data.GDTAdData
import com.dratetia.support.ad.view.AdViewContainer
import com.dratetia.support.ad.view.provider.AdProvider
import com.qq.e.ads.nativ.NativeUnifiedADData

/**
 * Shows the outside ad network's (GDT) ads in a single-ad view. The subclass builds the view: from
 * the network's native ad when there is one, else from the ad's own fields; no view leaves the
 * slot empty.
 */
abstract class GdtAdProvider : AdProvider() {

    /** The ad being bound. */
    var adData: GDTAdData? = null
        private set

    override fun getLayoutId(): Int = R.layout.ad_gdt_slot

    override fun isAdDisplayable(data: AdData): Boolean = data is GDTAdData

    override fun bindAdView(container: AdViewContainer, data: AdData) {
        val gdtData = data as? GDTAdData ?: return
        adData = gdtData
        val nativeAd = gdtData.nativeAd
        val view = if (nativeAd != null) createNativeAdView(container, container, nativeAd) else createGdtAdView(container, container, gdtData)
        container.removeAllViews()
        if (view != null) {
            container.addView(view)
        }
    }

    abstract fun createNativeAdView(container: AdViewContainer, parent: ViewGroup, ad: NativeUnifiedADData): View?

    abstract fun createGdtAdView(container: AdViewContainer, parent: ViewGroup, data: GDTAdData): View
}
