/*
 * Binds a single information-flow ad row. Each bind attaches the three ad providers to the row's
 * MixedSingleAdView once, then asks it to load the ad for ad.id under the given lifecycle owner. A
 * loaded, failed or empty result sets ad.isReqSuccessful and asks the adapter to redraw this row
 * and the row above it with an "ignore" payload. Click, close, exposure and skip callbacks do
 * nothing, and recycled rows hide the ad view.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.g.model.InformationFlowAd
import com.dratetia.libraries.clinfo.ui.info.ad.AdInfoProvider
import com.dratetia.libraries.clinfo.ui.info.ad.AdListProvider
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.ad.business.MixedSingleAdView
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.view.AdStateListener

open class CISingleAdProvider(fragment: LifecycleOwner) : ItemProvider<InformationFlowAd, CISingleAdProvider.MainSingleAdViewHolder>() {
    private val lifecycleOwner: LifecycleOwner = fragment

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): MainSingleAdViewHolder {
        val itemView = inflater.inflate(R.layout.clinfo_row_single_ad_mixed, parent, false)
        return MainSingleAdViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MainSingleAdViewHolder, ad: InformationFlowAd) {
        // The hasProvider check stops the providers from being added again when a recycled holder
        // is bound to another ad.
        if (!holder.adView.hasProvider) {
            holder.adView.addProvider(AdInfoProvider())
            holder.adView.addProvider(AdListProvider())
            holder.adView.addProvider(AdDetailProvider())
        }
        holder.adView.loadAd(lifecycleOwner, arrayOf(ad.id), ad, adapter, object: AdStateListener {
            override fun onAdLoaded(data: AdData) {
                ad.isReqSuccessful = true
                refreshItem()
            }
            override fun onAdFailed() {
                ad.isReqSuccessful = false
                refreshItem()
            }
            override fun onAdEmpty() {
                ad.isReqSuccessful = false
                refreshItem()
            }
            override fun onAdClicked() = Unit
            override fun onAdClosed() = Unit
            override fun onAdExposed(data: AdData) = Unit
            override fun onAdSkipped() = Unit
            // The position is checked before posting and again inside the post, because the row
            // may move or detach before the runnable runs. Position 0 is skipped since no row lies
            // above it. For example, an ad at position 5 notifies rows 4 and 5.
            fun refreshItem() {
                if (holder.adapterPosition > 0) {
                    holder.adView.post {
                        val position = holder.adapterPosition
                        if (position > 0) {
                            adapter.notifyItemChanged(position - 1, "ignore")
                            adapter.notifyItemChanged(position, "ignore")
                        }
                    }
                }
            }
        })
    }

    override fun onViewRecycled(holder: MainSingleAdViewHolder) {
        super.onViewRecycled(holder)
        holder.adView.visibility = View.GONE
    }

    class MainSingleAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! makes holder creation fail at once if the layout has no single_ad_view.
         */
        val adView: MixedSingleAdView = itemView.findViewById<MixedSingleAdView>(R.id.single_ad_view)!!
    }
}
