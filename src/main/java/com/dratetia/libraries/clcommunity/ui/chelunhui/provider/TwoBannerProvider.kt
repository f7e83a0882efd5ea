/*
 * Renders a list of banners as up to two side-by-side cards. The first card is always bound, and
 * the second only when the list holds exactly two items. The same size check shows or hides both
 * the second card's picture and the group. Each picture gets its own click listener that logs an
 * event before opening that banner's link.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.banner.BannerItem
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.ImageDefaults
import com.dratetia.libraries.clui.annotation.ResourceName
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest

class TwoBannerProvider : ItemProvider<List<BannerItem>, TwoBannerProvider.TwoBannerHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): TwoBannerHolder {
        return TwoBannerHolder(inflater.inflate(R.layout.clcom_rec_two_banner_layout, parent, false))
    }

    override fun onBindViewHolder(holder: TwoBannerHolder, banners: List<BannerItem>) {
        // image2 is shown when there are exactly two banners and hidden otherwise; the group below
        // is set independently of it.
        holder.image2.visibility = if (banners.size == 2) View.VISIBLE else View.GONE
        // With one banner, or with three or more, the group is hidden and title2 is left
        // unchanged, so only banners[0] is shown.
        if (banners.size == 2) {
            holder.group.visibility = View.VISIBLE
            ImageLoader.load(CommunityUtils.getContext(holder), ImageRequest.ImageRequestBuilder().apply {
                placeholder(ImageDefaults.placeholder)
                target(holder.image2)
                cornerRadius(4)
                url(banners[1].pic)
            }.build())
            holder.title2.text = banners[1].title
        } else {
            holder.group.visibility = View.GONE
        }
        // Listeners are set on every bind and capture this bind's list, replacing those from an
        // earlier bind of a recycled holder.
        holder.image1.setOnClickListener { view: View? ->
            if (banners.isNotEmpty()) {
                CommunityUtils.trackEvent(CommunityUtils.getContext(holder), "800_GroupDetai", "推荐话题")
                CommunityUtils.openLink(CommunityUtils.getContext(holder), banners[0].link)
            }
        }
        holder.image2.setOnClickListener { view: View? ->
            if (banners.size >= 2) {
                CommunityUtils.trackEvent(CommunityUtils.getContext(holder), "800_GroupDetai", "推荐话题")
                CommunityUtils.openLink(CommunityUtils.getContext(holder), banners[1].link)
            }
        }
        // The first picture is loaded after the listeners and the second card's state are set, and
        // unlike the single-banner card it requests no centerCrop.
        ImageLoader.load(CommunityUtils.getContext(holder), ImageRequest.ImageRequestBuilder().apply {
            placeholder(ImageDefaults.placeholder)
            target(holder.image1)
            cornerRadius(4)
            url(banners[0].pic)
        }.build())
        holder.title1.text = banners[0].title
    }

    /**
     * Views for the two cards; the fields are lateinit, so reading one before it is assigned
     * throws UninitializedPropertyAccessException.
     */
    class TwoBannerHolder(itemView: View?) : BaseHolder(itemView) {
        @ResourceName("clcom_banner_pic1")
        lateinit var image1: ImageView

        @ResourceName("clcom_banner_pic2")
        lateinit var image2: ImageView

        @ResourceName("clcom_banner_title1")
        lateinit var title1: TextView

        @ResourceName("clcom_banner_title2")
        lateinit var title2: TextView

        @ResourceName("clcom_banner_group_2")
        lateinit var group: Group

    }
}
