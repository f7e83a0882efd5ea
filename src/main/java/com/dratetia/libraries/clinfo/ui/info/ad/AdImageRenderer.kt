package com.dratetia.libraries.clinfo.ui.info.ad

import android.widget.ImageView
import android.widget.TextView
import com.dratetia.libraries.clinfo.R
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.ImageDisplayType
import com.dratetia.support.ad.view.AdViewContainer
import com.dratetia.support.ad.view.provider.AdProvider
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest

/**
 * A product ad in the information feed: its picture over the title, the description and the
 * advertiser's name. It takes every ad that is not a three-picture one.
 */
class AdImageRenderer : AdProvider() {

    override fun getLayoutId(): Int = R.layout.ci_product_flow_ad

    override fun isAdDisplayable(data: AdData): Boolean {
        return data.displayType != ImageDisplayType.ThreeImage
    }

    override fun bindAdView(container: AdViewContainer, data: AdData) {
        loadImage(container.findViewById(R.id.ivSingle), data.imageUrl)
        container.findViewById<TextView>(R.id.tvSingleTitle)?.text = data.title ?: data.name
        container.findViewById<TextView>(R.id.cl_msg_cotent)?.text = data.description
        container.findViewById<TextView>(R.id.tvSrc)?.text = data.label ?: data.name
    }

    companion object {
        /** Loads url into view (nothing when either is missing). */
        @JvmStatic
        fun loadImage(view: ImageView?, url: String?) {
            if (view == null || url.isNullOrEmpty()) {
                return
            }
            val request = ImageRequest.Builder()
            request.setUrl(url)
            request.setImageView(view)
            ImageLoader.displayImage(view.context, request.build())
        }
    }
}
