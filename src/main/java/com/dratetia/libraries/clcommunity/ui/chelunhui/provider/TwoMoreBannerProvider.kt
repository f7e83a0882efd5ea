/*
 * Shows a list of banners as a horizontally scrolling row of narrow cards. The outer holder owns a
 * RecyclerView whose decoration and horizontal layout manager are set once, when the holder is
 * created. Binding only swaps the data in a nested BannerListAdapter, which renders each item
 * through SingleBannerAdapter and SingleBannerHolder.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.banner.BannerItem
import com.dratetia.libraries.clcommunity.ui.chelunhui.utils.ForumBannerDecoration
import com.dratetia.libraries.clui.annotation.ResourceName
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils

class TwoMoreBannerProvider : ItemProvider<List<BannerItem>, TwoMoreBannerProvider.TwoBannerHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): TwoBannerHolder {
        val bannerHolder = TwoBannerHolder(inflater.inflate(R.layout.clcom_rec_two_more_banner_layout, parent, false))
        // Added here rather than on bind so that rebinding a recycled holder does not stack
        // another decoration.
        bannerHolder.recyclerView.addItemDecoration(ForumBannerDecoration())
        bannerHolder.recyclerView.layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
        return bannerHolder
    }

    override fun onBindViewHolder(holder: TwoBannerHolder, banners: List<BannerItem>) {
        // The adapter is created on the first bind and kept on the RecyclerView, so later binds
        // reuse it and only replace its data.
        var bannerListAdapter = holder.recyclerView.adapter as? BaseMultiAdapter<BannerItem>
        if (bannerListAdapter == null) {
            bannerListAdapter = BannerListAdapter()
            holder.recyclerView.adapter = bannerListAdapter
        }
        bannerListAdapter.replaceData(banners)
    }

    class TwoBannerHolder(itemView: View?) : BaseHolder(itemView) {
        @ResourceName("clcom_banner_recycler")
        lateinit var recyclerView: RecyclerView
    }

    class SingleBannerHolder(itemView: View?) : BaseHolder(itemView) {
        @ResourceName("clcom_banner_pic1")
        lateinit var image1: ImageView

        @ResourceName("clcom_banner_title1")
        lateinit var title1: TextView

        init {
            // Screen width minus 32dp, shared so that about 2.3 banners are visible at once
            val screenWidth = ScreenUtils.getScreenWidth(itemView?.context)
            // For example, a 1080px-wide screen at density 3 gives (1080 - 96) / 2.3 ≈ 427.8,
            // stored as 427px; a null itemView or null layout params leaves the width as inflated.
            val singleBannerWidth =
                (screenWidth - DensityUtils.dp2px(32f)) / 2.3f
            itemView?.layoutParams?.width = singleBannerWidth.toInt()
        }
    }
}
