/*
 * Handles a tap on a community banner: it first records a click event labelled "800_Follow" with
 * the banner title, using a context taken from the holder, and then opens the banner link from the
 * tapped view's context.
 */
package com.dratetia.libraries.clcommunity.ui.adapter.provider

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.model.banner.BannerItem
import com.dratetia.libraries.clcommunity.utils.CommunityUtils

/**
 * 社区Banner的ClickListener
 */
internal class MainBannerClickListener(
        private val holder: RecyclerView.ViewHolder,
        private val item: BannerItem
) : View.OnClickListener {

    override fun onClick(v: View) {
        CommunityUtils.trackClick(CommunityUtils.contextOf(holder), "800_Follow", item.title)
        CommunityUtils.openLink(v.context, item.link)
    }
}
