/*
 * Builds two kinds of large product ad view for the GDT ad SDK, each from its own layout.
 * createNativeAdView takes a NativeUnifiedADData and picks one cover URL from its pattern type.
 * With no usable URL it returns null; otherwise it makes the container white with 16dp padding and
 * fills a layout with avatar, cover, advertiser name and title. The avatar and advertiser name
 * come from the nullable adData property, which this class does not declare; the cover and title
 * come from ad. createGdtAdView fills a different layout from a GDTAdData and sizes the image
 * wrapper to the screen width less 32dp, keeping the image's aspect ratio.
 */
package com.dratetia.libraries.clinfo.ui.info.ad

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dratetia.libraries.clinfo.R
import com.dratetia.support.ad.gdt.provider.GdtAdProvider
import com.dratetia.support.ad.gdt.data.GDTAdData
import com.dratetia.support.ad.view.AdImageWrapperView
import com.dratetia.support.ad.view.AdViewContainer
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils
import com.qq.e.ads.nativ.NativeUnifiedADData

class GdtBigProductAdProvider : GdtAdProvider() {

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
        // A null or blank URL (pattern types other than 1, 3 and 4, or an empty imgList) returns
        // before the container is touched, so the white background and padding are applied only
        // when a view is built.
        return if (adImgUrl.isNullOrBlank()) {
            null
        } else {
            container.setBackgroundColor(Color.WHITE)
            container.setPadding(
                DensityUtils.dp2px(16f),
                DensityUtils.dp2px(16f),
                DensityUtils.dp2px(16f),
                DensityUtils.dp2px(16f)
            )

            // Passing parent with attachToRoot false gives the inflated root its layout params
            // from parent but leaves attaching the view to the caller.
            val adView = LayoutInflater.from(container.context).inflate(
                R.layout.ci_single_ad_gdt_big_product,
                parent,
                false
            )

            adView.findViewById<ImageView>(R.id.clcom_ad_uimg).apply {
                ImageLoader.load(
                    context,
                    ImageRequest.ImageRequestBuilder()
                        .setUrl(adData?.avatarUrl)
                        .setTarget(this)
                        .setCircle()
                        .build()
                )
            }

            adView.findViewById<ImageView>(R.id.clcom_ad_img).apply {
                ImageLoader.load(
                    context,
                    ImageRequest.ImageRequestBuilder()
                        .setUrl(adImgUrl)
                        .setTarget(this)
                        .build()
                )
            }

            adView.findViewById<TextView>(R.id.clcom_ad_name).apply {
                text = adData?.advertiserName
            }
            adView.findViewById<TextView>(R.id.clcom_ad_title).apply {
                text = ad.title
            }

            adView
        }
    }

    override fun createGdtAdView(
        container: AdViewContainer,
        parent: ViewGroup,
        data: GDTAdData
    ): View {
        val adView = LayoutInflater.from(container.context).inflate(
            R.layout.ci_forum_main_ad_layout,
            parent,
            false
        )

        adView.findViewById<ImageView>(R.id.clcom_ad_uimg).apply {
            ImageLoader.load(
                context,
                ImageRequest.ImageRequestBuilder()
                    .setUrl(data.avatarUrl)
                    .setTarget(this)
                    .setCircle()
                    .build()
            )
        }

        adView.findViewById<TextView>(R.id.clcom_ad_name).apply {
            text = data.advertiserName
        }

        adView.findViewById<TextView>(R.id.clcom_ad_title).apply {
            text = data.name
        }

        adView.findViewById<AdImageWrapperView>(R.id.clcom_ad_wrapper_view)
            .let { wrapperView ->
                val params = wrapperView.layoutParams

                // The wrapper width is the screen width less 32dp. For example, on a 1080px screen
                // where dp2px(32) returns 96, the width is 984.
                val width = ScreenUtils.getScreenWidth(adView.context) -
                        DensityUtils.dp2px(32)

                // Falls back to 16:9 when the image size is unknown
                val height = if (data.imageWidth == null || data.imageHeight == null || data.imageWidth == 0) {
                    // With width 984, 984 * 9 / 16 = 553 after integer division drops the .5.
                    width * 9 / 16
                } else {
                    val imageWidth = data.imageWidth ?: 0
                    val imageHeight = data.imageHeight ?: 0
                    // The product is taken before dividing so integer division loses little. For
                    // example, a 600x400 image at width 984 gives 984 * 400 / 600 = 656, and an
                    // imageHeight of 0 gives a height of 0.
                    width * imageHeight / imageWidth
                }

                params.width = width
                params.height = height

                wrapperView.layoutParams = params
                // The wrapper is bound only after its new size is set, and with mode 3, where both
                // flow providers pass 2.
                wrapperView.bindData(3, data)
            }

        adView.findViewById<ImageView>(R.id.clcom_ad_img).apply {
            ImageLoader.load(
                context,
                ImageRequest.ImageRequestBuilder()
                    .setUrl(data.imageUrl)
                    .setTarget(this)
                    .build()
            )
        }

        adView.findViewById<TextView>(R.id.clcom_ad_action).apply {
            text = data.actionText
        }

        return adView
    }

}
