/*
 * Shows a single-ad item as a SingleAdView row built in code rather than inflated. Each bind adds
 * the banner provider, sets the item's ids and, if one was given, binds a lifecycle owner.
 */
package com.dratetia.libraries.clcommunity.ui.feature.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.model.SingleAdItem
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.ad.view.SingleAdView

class SingleAdForumProvider(private val lifecycleOwner: LifecycleOwner?) :
    ItemProvider<SingleAdItem, SingleAdForumProvider.MixedAdBannerViewHolder>() {
    override fun createViewHolder(
        inflater: LayoutInflater, parent: ViewGroup
    ): MixedAdBannerViewHolder {
        val adView = SingleAdView(parent.context)
        return MixedAdBannerViewHolder(adView)
    }

    class MixedAdBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast holds because createViewHolder always passes a SingleAdView.
         */
        val adView = itemView as SingleAdView
    }

    override fun bindViewHolder(holder: MixedAdBannerViewHolder, item: SingleAdItem) {
        // Recycled views already carry the provider, so this check keeps repeated binds from
        // adding another one.
        if (!holder.adView.hasProvider) {
            holder.adView.addProvider(MixedAdBannerViewProvider2())
        }
        // A single item contributes its one id string.
        holder.adView.setIds(item.ids)
        lifecycleOwner?.let { holder.adView.bindLifecycle(it) }
    }
}
