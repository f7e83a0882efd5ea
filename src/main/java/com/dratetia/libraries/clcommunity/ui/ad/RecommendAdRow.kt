/*
 * Ad row that renders one ad as an image with a title and an optional description. isAdDisplayable
 * rejects ads with transparent image display or a video show type. For the rest, bindAdView binds
 * the wrapper, loads the image and fills the text, or hides the whole container when the ad has no
 * image URL. The lifecycle callbacks do nothing.
 */
package com.dratetia.libraries.clcommunity.ui.ad

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.ImageDisplayType
import com.dratetia.support.ad.data.ShowType
import com.dratetia.support.ad.view.AdImageWrapperView
import com.dratetia.support.ad.view.AdViewContainer
import com.dratetia.support.ad.view.provider.AdProvider
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest

internal class RecommendAdRow : AdProvider() {

    override fun getLayoutId(): Int = R.layout.clcom_row_recommend_ad

    override fun isAdDisplayable(data: AdData): Boolean {
        return data.displayType != ImageDisplayType.TransparentImage
                && data.showType != ShowType.Video
    }

    override fun bindAdView(container: AdViewContainer, data: AdData) {
        // Bound with 1 before the URL check, so even a row that ends up hidden is bound.
        container.findViewById<AdImageWrapperView>(R.id.wrapper_view).bindAd(1, data)
        val ivContent: ImageView = container.findViewById(R.id.ivContent)
        data.imageUrl?.let {
            ImageLoader.displayImage(ivContent.context, ImageRequest.ImageRequestBuilder().apply {
                imageUrl(it)
                targetView(ivContent)
                // A solid color placeholder is shown until the image loads.
                defaultDrawable(ColorDrawable(0xffe9e9e9.toInt()))
            }.build())

            val title: TextView = container.findViewById(R.id.title)
            val content: TextView = container.findViewById(R.id.tvContent)
            // With a blank name, the description moves into the title and the content is cleared.
            if (data.name.isNullOrBlank()) {
                title.text = data.description ?: ""
                content.text = ""
            } else {
                title.text = data.name
                // lineCount is only known after layout, so the check is posted. A one-line title
                // shows the description, and two or more lines clear it.
                title.post {
                    if (title.lineCount < 2) {
                        content.text = data.description
                    } else {
                        content.text = ""
                    }
                }
            }
            container.visibility = View.VISIBLE
        } ?: kotlin.run {
            container.visibility = View.GONE
        }
    }

    override fun onAdShown() {

    }

    override fun onAdClicked() {

    }

    override fun onAdDetached() {

    }

    override fun onAdRecycled() {

    }

    override fun onAdClosed() {

    }
}
