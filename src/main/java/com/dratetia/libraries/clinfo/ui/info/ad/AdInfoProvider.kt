package com.dratetia.libraries.clinfo.ui.info.ad

import android.view.View
import android.widget.TextView
import com.dratetia.libraries.clinfo.R
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.ImageDisplayType
import com.dratetia.support.ad.view.AdViewContainer
import com.dratetia.support.ad.view.provider.AdProvider

/**
 * An ad drawn like a one-picture information row: the title on the left, the picture on the right
 * and the advertiser where the author goes.
 */
class AdInfoProvider : AdProvider() {

    override fun getLayoutId(): Int = R.layout.clinfo_main_info_item_single

    override fun isAdDisplayable(data: AdData): Boolean {
        return data.displayType == ImageDisplayType.SingleImage
    }

    override fun bindAdView(container: AdViewContainer, data: AdData) {
        AdImageRenderer.loadImage(container.findViewById(R.id.main_right_img), data.imageUrl)
        container.findViewById<TextView>(R.id.main_info_title)?.text = data.title ?: data.name
        bindSource(container, data)
    }

    companion object {
        /** The advertiser in the author slot; the counters an information row has stay hidden. */
        @JvmStatic
        fun bindSource(container: AdViewContainer, data: AdData) {
            container.findViewById<TextView>(R.id.author)?.apply {
                visibility = View.VISIBLE
                text = data.label ?: data.name
            }
            container.findViewById<View>(R.id.author_logo)?.visibility = View.GONE
            container.findViewById<View>(R.id.tag_and_top)?.visibility = View.GONE
            container.findViewById<View>(R.id.main_info_reply_tv)?.visibility = View.GONE
            container.findViewById<View>(R.id.main_info_views_tv)?.visibility = View.GONE
        }
    }
}
