/*
 * Opens the link of a top banner ad from the tapped view's context; unlike the community banner
 * listener, it records no click event.
 */
package com.dratetia.libraries.clcommunity.ui.adapter.provider

import android.view.View
import com.dratetia.libraries.clcommunity.model.banner.BannerAd
import com.dratetia.libraries.clcommunity.utils.CommunityUtils

/**
 * 顶部Banner的ClickListener
 */
internal class MainTopBannerClickListener(private val item: BannerAd) : View.OnClickListener {

    override fun onClick(v: View) {
        CommunityUtils.openLink(v.context, item.link)
    }
}
