package com.dratetia.libraries.clinfo.ui.detail.provider

import android.widget.TextView
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.ui.info.ad.AdImageRenderer
import com.dratetia.libraries.clinfo.ui.info.ad.AdInfoProvider
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.view.AdViewContainer
import com.dratetia.support.ad.view.provider.AdProvider

/**
 * The last provider of the ad row under the replies: any ad the others leave, shown as its picture
 * and title with its source.
 */
class MixedAdProvider : AdProvider() {

    override fun getLayoutId(): Int = R.layout.clinfo_main_info_item_big

    override fun isAdDisplayable(data: AdData): Boolean = true

    override fun bindAdView(container: AdViewContainer, data: AdData) {
        AdImageRenderer.loadImage(container.findViewById(R.id.ivBig), data.imageUrl)
        container.findViewById<TextView>(R.id.main_info_title)?.text = data.title ?: data.name
        AdInfoProvider.bindSource(container, data)
    }
}
