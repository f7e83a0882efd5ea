/*
 * Shows one forum ad in the recommend-ad layout. accepts takes any ad whose displayType is
 * Unspecified, and getLayoutId gives the layout that the ad container inflates. bindView then
 * looks up each child by id in that container, so the layout must hold every id that bindView
 * uses.
 */
package com.dratetia.libraries.clcommunity.ui.provider.ad

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.config.AppConfig
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.ImageDisplayType
import com.dratetia.support.ad.view.AdImageWrapperView
import com.dratetia.support.ad.view.AdViewContainer
import com.dratetia.support.ad.view.provider.AdProvider
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest

/**
 * 论坛广告
 */
class RecommendAdProvider : AdProvider() {

    @LayoutRes
    private val layoutRes = R.layout.clcom_recommend_ad_layout

    override fun accepts(data: AdData): Boolean {
        // ReplySingleAdProvider uses this same test, so both providers accept exactly the same
        // ads.
        return data.displayType == ImageDisplayType.Unspecified
    }

    override fun getLayoutId(): Int {
        return layoutRes
    }

    override fun bindView(view: AdViewContainer, data: AdData) {
        // The source label comes from AppConfig, not straight from a field of the ad.
        view.findViewById<TextView>(R.id.clcom_ad_src).text = AppConfig.getSourceText(data)
        val adWrapperView = view.findViewById<AdImageWrapperView>(R.id.clcom_wrapper_view)
        adWrapperView.bind(2, data)

        val imageView = view.findViewById<ImageView>(R.id.clcom_ad_img)
        ImageLoader.load(
            imageView.context, ImageRequest.ImageRequestBuilder().apply {
                setUrl(data.imageUrl)
                setTarget(imageView)
            }.build()
        )
        view.findViewById<TextView>(R.id.clcom_ad_text).text = data.name
        // bindView sets the container visible as its last step, after the text, wrapper and image
        // request are all set up.
        view.visibility = View.VISIBLE
    }

    override fun onViewAttached() {

    }

    override fun onViewDetached() {

    }

    override fun onExposed() {

    }

    override fun onClicked() {

    }

    override fun onDismissed() {

    }
}
