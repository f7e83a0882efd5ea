/*
 * Renders a CLAdData banner as an ad provider for ad containers. It accepts only CLAdData,
 * supplies a fixed layout, and fills in the title, image and avatar on bind.
 */
package com.dratetia.libraries.clcommunity.ui.feature.adapter.provider

import android.widget.TextView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.CLAdData
import com.dratetia.support.ad.view.AdViewContainer
import com.dratetia.support.ad.view.provider.AdProvider
import com.facebook.drawee.view.SimpleDraweeView

class MixedAdBannerViewProvider2 : AdProvider() {

    companion object {
        private val adLayoutId = R.layout.cc_item_mixedadbannerview_layout
    }

    override fun canShow(data: AdData): Boolean {
        return data is CLAdData
    }

    override fun getLayoutId(): Int {
        return adLayoutId
    }

    override fun bindView(container: AdViewContainer, data: AdData) {
        val img = container.findViewById<SimpleDraweeView>(R.id.ad_info_view)
        val title = container.findViewById<TextView>(R.id.tvTitle)
        val avatar = container.findViewById<SimpleDraweeView>(R.id.ivAvatar)
        var data = data as CLAdData
        // A null or blank name falls back to a fixed placeholder title.
        title.text = if (data.name.isNullOrBlank()) "推广信息流" else data.name
        val width = data.imageWidth
        val height = data.imageHeight
        // The ratio is height over width: 600 wide and 300 high gives 0.5, while a missing side or
        // a zero width gives 1.5.
        var ratio = if (width == null || height == null || width == 0) {
            1.5f
        } else {
            height.toFloat() / width.toFloat()
        }
        // Non-positive ratios reset to 1.5, and anything under 0.5 is raised to 0.5; for example,
        // 1000x300 gives 0.3 and becomes 0.5. There is no upper bound.
        if (ratio <= 0) {
            ratio = 1.5f
        } else if (ratio < 0.5) {
            ratio = 0.5f
        }
        img.aspectRatio = ratio

        img.setImageURI(data.imageUrl)
        avatar.setImageURI("https://picture.example/2013/12/26/866d06be0f658950_640_640.jpg");
    }
}
