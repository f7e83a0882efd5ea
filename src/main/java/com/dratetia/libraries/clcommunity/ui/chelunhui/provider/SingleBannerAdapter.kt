/*
 * Binds one BannerItem into a single card of the horizontally scrolling banner row. It reuses the
 * holder type declared in TwoMoreBannerProvider, whose init sizes the card from the screen width.
 * Binding loads the picture with a rounded placeholder, sets the title and sets a click that
 * records an event and then opens the banner's link.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.provider

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.banner.BannerItem
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.ImageDefaults
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest

internal class SingleBannerAdapter : ItemProvider<BannerItem, TwoMoreBannerProvider.SingleBannerHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): TwoMoreBannerProvider.SingleBannerHolder {
        return TwoMoreBannerProvider.SingleBannerHolder(
            inflater.inflate(R.layout.clcom_rec_two_more_banner_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: TwoMoreBannerProvider.SingleBannerHolder, banner: BannerItem) {
        ImageLoader.load(CommunityUtils.getContext(holder), ImageRequest.ImageRequestBuilder().apply {
            placeholder(ImageDefaults.placeholder)
            centerCrop()
            target(holder.image1)
            cornerRadius(4)
            url(banner.pic)
        }.build())
        holder.title1.text = banner.title
        // The listener is replaced on every bind, so a recycled card always opens the link of the
        // banner it currently shows.
        holder.itemView.setOnClickListener {
            CommunityUtils.trackEvent(CommunityUtils.getContext(holder), "800_GroupDetai", "推荐话题")
            CommunityUtils.openLink(CommunityUtils.getContext(holder), banner.link)
        }
    }
}
