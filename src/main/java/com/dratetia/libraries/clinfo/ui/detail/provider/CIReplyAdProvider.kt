/*
 * Binds a single ad slot in a reply list under the given lifecycle owner. Each holder's
 * MixedSingleAdView gets its three ad providers only once, then loads the ad for the item's id.
 * Every load, failure or close stores the outcome in item.isReqSuccessful. It then asks the
 * adapter to redraw this row and the one before it with an "ignore" payload. Recycling a holder
 * hides its ad view.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.g.model.ReplyAdModel
import com.dratetia.libraries.clinfo.ui.info.ad.GdtBigProductAdProvider
import com.dratetia.libraries.clinfo.ui.info.ad.GdtFeedAdProvider
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.ad.business.MixedSingleAdView
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.view.AdStateListener

open class CIReplyAdProvider(private val fragment: LifecycleOwner) : ItemProvider<ReplyAdModel, CIReplyAdProvider.MainSingleAdViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): MainSingleAdViewHolder {
        val view = inflater.inflate(R.layout.clinfo_row_single_ad_mixed, parent, false)
        return MainSingleAdViewHolder(view)
    }

    override fun bindViewHolder(holder: MainSingleAdViewHolder, item: ReplyAdModel) {
        // The guard keeps a reused holder from getting the same providers added again on each
        // bind.
        if (!holder.adView.hasProvider) {
            holder.adView.addProvider(GdtBigProductAdProvider())
            holder.adView.addProvider(GdtFeedAdProvider())
            holder.adView.addProvider(MixedAdProvider())
        }
        holder.adView.loadAd(fragment, arrayOf(item.id), item, adapter, object : AdStateListener {
            override fun onLoadStart() {}

            override fun onAdClicked(data: AdData) {

            }

            override fun onRendered() {}

            // A closed ad is recorded the same way as a failed one.
            override fun onAdClosed() {
                item.isReqSuccessful = false
                refresh()
            }


            override fun onAdLoaded(data: AdData) {
                item.isReqSuccessful = true
                refresh()
            }

            override fun onAdFailed() {
                item.isReqSuccessful = false
                refresh()
            }

            // Skips position 0 and NO_POSITION (-1), so position - 1 is always a real row; for
            // example, an ad at 5 refreshes rows 4 and 5. The post moves the calls onto the view's
            // message queue, and the position is read and checked again there because the row may
            // have moved or left in the meantime.
            fun refresh() {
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
         * The inflated layout must contain single_ad_view, or the !! throws when the holder is
         * built.
         */
        val adView: MixedSingleAdView = itemView.findViewById<MixedSingleAdView>(R.id.single_ad_view)!!
    }

}
