/*
 * Supplies recycler rows that each show one ad in a SingleAdView sized to the screen width.
 * createViewHolder inflates the row, and the holder sets the view's stable and auto-refresh flags
 * once. bindItem installs the ad providers only on the first bind, then attaches a fresh
 * AdItemStateListener, the fragment and the item's id on every bind. The listener writes load
 * success or failure back into the bound AdTextItem's isLoaded flag.
 */
package com.dratetia.libraries.clcommunity.ui.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.ui.ad.RecommendAdRow
import com.dratetia.libraries.clcommunity.ui.adapter.ItemBase
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.view.SingleAdView
import com.dratetia.support.ad.view.size.AdSize

/**
 * 普通的广告view
 */
class MainRecommendAdProvider(private val fragment: Fragment) :
    ItemProvider<ItemBase.AdTextItem, MainRecommendAdProvider.ViewHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.clcom_row_single_ad, parent, false)
        return ViewHolder(view)
    }

    override fun bindItem(holder: ViewHolder, informationFlowAd: ItemBase.AdTextItem) {
        // Holders are reused, so the providers and size are set only while the view has none yet;
        // without this guard every rebind would call addProvider again.
        if (!holder.adView.hasProvider) {
            holder.adView.addProvider(RecommendAdRow())
            // The height is a third of the width, truncated: a 1080-pixel-wide screen gives a 1080
            // by 356 ad.
            holder.adView.setAdSize(AdSize(fragment.resources.displayMetrics.widthPixels, (fragment.resources.displayMetrics.widthPixels * 0.33f).toInt()))
            holder.adView.addProvider(VideoAdProvider())

        }
        // A new listener on each bind points the callbacks at the item now bound, not at the one
        // this holder showed before.
        val stateListener = AdItemStateListener(informationFlowAd, holder)
        holder.adView.stateListener = stateListener
        holder.adView.bindFragment(this.fragment)
        holder.adView.setIds(informationFlowAd.id)
    }

    /**
     * 广告默认的view
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adView: SingleAdView = itemView.findViewById(R.id.single_ad_view)

        init {
            adView.isStable = true
            adView.autoRefresh = false
        }
    }

    /**
     * 广告状态的回调，记录广告是否加载成功
     *
     * @property informationFlowAd
     * @property holder
     */
    class AdItemStateListener(private val informationFlowAd: ItemBase.AdTextItem, private val holder: ViewHolder) :
        com.dratetia.support.ad.view.AdStateListener {
        override fun onAdExposed() {

        }

        /**
         * isLoaded becomes true only here; the failed and stopped callbacks set it back to false.
         */
        override fun onAdLoaded(data: AdData) {
            informationFlowAd.isLoaded = true
            refreshPosition()
        }

        override fun onAdDismissed() {
        }

        override fun onAdFailed() {
            informationFlowAd.isLoaded = false
            refreshPosition()
        }

        override fun onAdShown() {
        }

        override fun onAdClicked(data: AdData) {
        }

        override fun onAdStopped() {
            informationFlowAd.isLoaded = false
            refreshPosition()
        }

        fun refreshPosition() {
            val adapterPosition = holder.adapterPosition
        }
    }
}
