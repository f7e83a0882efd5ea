/*
 * Shows a carousel row. The holder inflates a layout holding an auto-scrolling pager and a page
 * indicator, and each bind fills the pager with the model's list.
 */
package com.dratetia.libraries.clcommunity.ui.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.banner.MainTopNewBannerModel
import com.dratetia.libraries.clcommunity.ui.adapter.MainTopNewBannerPageAdapter
import com.dratetia.libraries.clui.indicator.CLPagerIndicator
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.viewpager.CLAutoViewPager

/**
 * MainTopNewBannerProvider
 * 轮播Banner ItemProvider
 */
internal class MainTopNewBannerProvider : ItemProvider<MainTopNewBannerModel, MainTopNewBannerProvider.TopBannerHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): TopBannerHolder {
        return TopBannerHolder(inflater.inflate(R.layout.item_main_top_new_banner_layout, parent, false))
    }

    override fun onBindViewHolder(holder: TopBannerHolder, item: MainTopNewBannerModel) {
        // A fresh page adapter is made on every bind, so a recycled holder never keeps the
        // previous model's pages.
        val adapter = MainTopNewBannerPageAdapter(holder.autoViewPager.context)
        holder.autoViewPager.adapter = adapter
        adapter.setItems(item.list)
        // The indicator is bound only after the pager has its adapter and items, and is then
        // refreshed to match them.
        holder.indicator.bindViewPager(holder.autoViewPager)
        holder.indicator.refresh()
    }


    class TopBannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Both views are looked up once when the holder is created; the inflated layout must
         * contain these ids, since the fields are non-null.
         */
        val autoViewPager: CLAutoViewPager = itemView.findViewById(R.id.operation_view_pager)

        val indicator: CLPagerIndicator = itemView.findViewById(R.id.operation_indicator)
    }

}
