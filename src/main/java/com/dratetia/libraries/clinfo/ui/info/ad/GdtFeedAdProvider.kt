package com.dratetia.libraries.clinfo.ui.info.ad

import android.widget.TextView
import com.dratetia.libraries.clinfo.R
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.view.AdViewContainer
import com.dratetia.support.ad.view.provider.AdProvider

/**
 * A feed ad from the outside ad network under a reply list: its big picture and title, with the
 * advertiser where the author goes. It takes the ads that carry a picture and are not three-picture
 * ones (the network's stand-in serves none, so the slot stays empty there).
 */
class GdtFeedAdProvider : AdProvider() {

    override fun getLayoutId(): Int = R.layout.clinfo_main_info_item_big

    override fun isAdDisplayable(data: AdData): Boolean {
        return !data.imageUrl.isNullOrEmpty() && data.imageList.size < 3
    }

    override fun bindAdView(container: AdViewContainer, data: AdData) {
        AdImageRenderer.loadImage(container.findViewById(R.id.ivBig), data.imageUrl)
        container.findViewById<TextView>(R.id.main_info_title)?.text = data.title ?: data.name
        AdInfoProvider.bindSource(container, data)
    }
}
