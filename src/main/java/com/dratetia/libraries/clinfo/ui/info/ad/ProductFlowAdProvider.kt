/*
 * Renders ad data whose displayType is Unspecified into ci_product_flow_ad, the layout
 * GdtFlowAdProvider also uses. It is bound the same way as GdtFlowAdProvider.createGdtAdView, but
 * into a container the caller supplies, and the description is also cleared when the name is
 * blank. All lifecycle callbacks are empty.
 */
package com.dratetia.libraries.clinfo.ui.info.ad

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.widget.ad.AdConfig
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.ImageDisplayType
import com.dratetia.support.ad.view.AdImageWrapperView
import com.dratetia.support.ad.view.AdViewContainer
import com.dratetia.support.ad.view.provider.AdProvider
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest

class ProductFlowAdProvider : AdProvider() {

    private val layoutId = R.layout.ci_product_flow_ad

    override fun isSupported(data: AdData): Boolean {
        // Every other displayType is refused, which leaves those ads to providers that check for
        // that type.
        return data.displayType == ImageDisplayType.Unspecified
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun bindView(view: AdViewContainer, data: AdData) {
        view.findViewById<AdImageWrapperView>(R.id.wrapper_view).bindData(2, data)
        view.findViewById<TextView>(R.id.tvSrc).apply {
            text = AdConfig.resolveAdText(data)
        }
        view.findViewById<ImageView>(R.id.ivSingle).let { ivSingle ->
            if (data.imageUrl != null) {
                ImageLoader.load(
                    ivSingle.context,
                    ImageRequest.ImageRequestBuilder()
                        .setUrl(data.imageUrl)
                        .setTarget(ivSingle)
                        .setPlaceholder(ColorDrawable(0xFFE9E9E9.toInt()))
                        .build()
                )

                val tvSingleTitle = view.findViewById<TextView>(R.id.tvSingleTitle)
                val clMsgCotent = view.findViewById<TextView>(R.id.cl_msg_cotent)
                // With a blank name the description moves into the title slot, and cl_msg_cotent
                // is cleared.
                if (data.name.isNullOrBlank()) {
                    tvSingleTitle.text = data.description ?: ""
                    clMsgCotent.text = ""
                } else {
                    tvSingleTitle.text = data.name
                    // Only a one-line title leaves room for the description
                    tvSingleTitle.post {
                        // lineCount is read in a posted task because it stays 0 until layout has
                        // run; a title of two or more lines leaves the description empty.
                        if (tvSingleTitle.lineCount < 2) {
                            clMsgCotent.text = data.description
                        } else {
                            clMsgCotent.text = ""
                        }
                    }
                }
                // The container passed in is shown or hidden here, so a missing imageUrl hides the
                // whole ad slot rather than only the image.
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }
        }
    }

    /**
     * Attach, detach, exposure, click and destroy events are received but do nothing for this
     * provider.
     */
    override fun onAttached() {
    }

    override fun onDetached() {
    }

    override fun onExposed() {
    }

    override fun onClicked() {
    }

    override fun onDestroyed() {
    }
}
