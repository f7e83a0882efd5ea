package com.dratetia.support.ad.gdt.provider

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dratetia.support.ad.R
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.gdt.data.GDTAdData
import com.dratetia.support.ad.view.AdViewContainer
import com.dratetia.support.ad.view.provider.AdProvider
import com.qq.e.ads.nativ.NativeUnifiedADData

/**
 * Shows a GDT ad slot in a single-ad view: the SDK's native ad when it gave one, else the slot's
 * own picture and text; a subclass draws each of the two.
 */
abstract class GdtAdProvider : AdProvider() {

    /** The slot being shown. */
    protected var adData: GDTAdData? = null

    override fun getLayoutId(): Int = R.layout.clad_pangolin_container

    override fun isAdDisplayable(data: AdData?): Boolean = data is GDTAdData

    override fun bindAdView(container: AdViewContainer, data: AdData?) {
        val gdt = data as? GDTAdData ?: return
        adData = gdt
        val parent = container.findViewById<FrameLayout>(R.id.clad_gdt_container) ?: container
        parent.removeAllViews()
        val native = gdt.nativeAd
        val view = if (native != null) createNativeAdView(container, parent, native) else createGdtAdView(container, parent, gdt)
        if (view != null) {
            parent.addView(view)
            view.setOnClickListener {
                gdt.reportClick(it)
                gdt.openTarget(it)
            }
        }
    }

    /** The view of the SDK's native ad; null shows nothing. */
    abstract fun createNativeAdView(container: AdViewContainer, parent: ViewGroup, ad: NativeUnifiedADData): View?

    /** The view of the slot's own picture and text. */
    abstract fun createGdtAdView(container: AdViewContainer, parent: ViewGroup, data: GDTAdData): View
}
