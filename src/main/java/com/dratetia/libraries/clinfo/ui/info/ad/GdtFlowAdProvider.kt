/*
 * Builds the flow-style GDT ad row from the shared ci_product_flow_ad layout, in two forms.
 * createNativeAdView takes a NativeUnifiedADData: it returns null when no cover URL can be picked,
 * and otherwise sets an optional ad logo and fills the cover, title and description.
 * createGdtAdView takes a GDTAdData and always returns the inflated view. It binds the image
 * wrapper with mode 2 and the source text from AdConfig, then fills the image and text only when
 * imageUrl is present. Without an imageUrl the returned view is GONE.
 */
package com.dratetia.libraries.clinfo.ui.info.ad

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.widget.ad.AdConfig
import com.dratetia.support.ad.gdt.provider.GdtAdProvider
import com.dratetia.support.ad.gdt.data.GDTAdData
import com.dratetia.support.ad.view.AdImageWrapperView
import com.dratetia.support.ad.view.AdViewContainer
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import com.qq.e.ads.nativ.NativeUnifiedADData

class GdtFlowAdProvider : GdtAdProvider() {

    override fun createNativeAdView(
        container: AdViewContainer,
        parent: ViewGroup,
        ad: NativeUnifiedADData
    ): View? {
        // Picks the cover picture by the GDT ad pattern type
        val adImgUrl = when (ad.adPatternType) {
            1 -> ad.imgUrl
            3 -> ad.imgList.getOrNull(0)
            4 -> ad.imgUrl
            else -> null
        }

        // Pattern types 1 and 4 use imgUrl and type 3 uses the first imgList entry; any other
        // type, or a blank URL, yields null and no view.
        return if (adImgUrl.isNullOrBlank()) {
            null
        } else {
            val adView =
                LayoutInflater.from(container.context).inflate(R.layout.ci_product_flow_ad, parent, false)

            adView.findViewById<AdImageWrapperView>(R.id.wrapper_view).apply {
                // The ad logo is set only for a non-blank iconUrl; otherwise the wrapper keeps
                // whatever logo its layout gives it.
                ad.iconUrl?.takeIf { it.isNotBlank() }?.let {
                    setAdLogoUrl(it)
                }
            }

            ImageLoader.load(
                container.context,
                ImageRequest.ImageRequestBuilder()
                    .setUrl(adImgUrl)
                    .setTarget(adView.findViewById<ImageView>(R.id.ivSingle))
                    .build()
            )

            adView.findViewById<TextView>(R.id.tvSingleTitle).text = ad.title

            adView.findViewById<TextView>(R.id.cl_msg_cotent).text = ad.desc

            adView
        }
    }

    override fun createGdtAdView(container: AdViewContainer, parent: ViewGroup, data: GDTAdData): View {
        val adview =
            LayoutInflater.from(container.context).inflate(R.layout.ci_product_flow_ad, parent, false)
        // The wrapper is bound before any other field, and even when imageUrl is null and the view
        // ends up hidden.
        adview.findViewById<AdImageWrapperView>(R.id.wrapper_view).bindData(2, data)
        adview.findViewById<TextView>(R.id.tvSrc).apply {
            text = AdConfig.resolveAdText(data)
        }
        adview.findViewById<ImageView>(R.id.ivSingle).let { ivSingle ->
            if (data.imageUrl != null) {
                ImageLoader.load(
                    ivSingle.context,
                    ImageRequest.ImageRequestBuilder()
                        .setUrl(data.imageUrl)
                        .setTarget(ivSingle)
                        .setPlaceholder(ColorDrawable(0xFFE9E9E9.toInt()))
                        .build()
                )

                val tvSingleTitle = adview.findViewById<TextView>(R.id.tvSingleTitle)
                val clMsgCotent = adview.findViewById<TextView>(R.id.cl_msg_cotent)
                if (data.name.isNullOrBlank()) {
                    // With a blank name the description goes into the title slot; cl_msg_cotent is
                    // not written on this path, so it keeps its text from the inflated layout.
                    tvSingleTitle.text = data.description ?: ""
                } else {
                    tvSingleTitle.text = data.name
                    // Only a one-line title leaves room for the description
                    tvSingleTitle.post {
                        // The check runs in a posted task because lineCount reports 0 until the
                        // TextView is laid out. A title that wraps to two lines clears the
                        // description.
                        if (tvSingleTitle.lineCount < 2) {
                            clMsgCotent.text = data.description
                        } else {
                            clMsgCotent.text = ""
                        }
                    }
                }
                // Visibility is set on the returned root, so a missing imageUrl still returns a
                // view, just a GONE one.
                adview.visibility = View.VISIBLE
            } else {
                adview.visibility = View.GONE
            }
        }

        return adview
    }
}
