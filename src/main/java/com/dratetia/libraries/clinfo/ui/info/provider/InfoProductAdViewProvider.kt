/*
 * Shows one InformationFlowAd row inside a MixedSingleAdView. The first time a given ad view is
 * bound, renderers and providers are registered on it and an ad size is set. Every bind then
 * starts loadAd with the item's id, the item itself and the adapter. The load listener records on
 * the model whether the request succeeded, then asks the adapter to rebind this row and the row
 * above it with a payload. A recycled holder has its ad view hidden.
 */
package com.dratetia.libraries.clinfo.ui.info.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.g.model.InformationFlowAd
import com.dratetia.libraries.clinfo.ui.detail.provider.AdDetailProvider
import com.dratetia.libraries.clinfo.ui.info.ad.AdImageRenderer
import com.dratetia.libraries.clinfo.ui.info.ad.GdtFlowAdProvider
import com.dratetia.libraries.clinfo.ui.info.ad.ProductFlowAdProvider
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.ad.business.MixedSingleAdView
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.view.AdStateListener
import com.dratetia.support.ad.view.size.AdSize

class InfoProductAdViewProvider(private val fragment: Fragment) :
    ItemProvider<InformationFlowAd, InfoProductAdViewProvider.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.ci_row_single_ad_mixed, parent, false)
        return ViewHolder(view)
    }

    override fun bindViewHolder(holder: ViewHolder, informationFlowAd: InformationFlowAd) {
        // The hasProvider check keeps a reused holder from registering the same providers again on
        // each bind.
        if (!holder.adView.hasProvider) {
            holder.adView.register(AdImageRenderer())
            holder.adView.register(GdtFlowAdProvider())
            holder.adView.register(ProductFlowAdProvider())
            // 设置信息流单广告推荐尺寸 (屏幕宽度, 屏幕宽度 * 0.33)
            holder.adView.setAdSize(
                AdSize(
                    fragment.resources.displayMetrics.widthPixels,
                    (fragment.resources.displayMetrics.widthPixels * 0.33f).toInt()
                )
            )
            holder.adView.register(AdDetailProvider())
        }
        holder.adView.loadAd(fragment, arrayOf(informationFlowAd.id), informationFlowAd, adapter, object : AdStateListener {
            override fun onLoadStart() {

            }

            override fun onAdLoaded(data: AdData) {
                // The flag is set before the refresh, so the rebinds it triggers see the new
                // result.
                informationFlowAd.isReqSuccessful = true
                refreshItems()
            }

            override fun onAdShown(data: AdData) {

            }

            override fun onAdFailed() {
                informationFlowAd.isReqSuccessful = false
                refreshItems()
            }

            override fun onAdEmpty() {
                informationFlowAd.isReqSuccessful = false
                refreshItems()
            }

            override fun onAdClicked() {

            }

            override fun onAdClosed() {

            }

            fun refreshItems() {
                // Row 0 is never refreshed because it has no row above it. The position is checked
                // again inside post because the holder may have moved or left the list by the time
                // the posted code runs.
                if (holder.adapterPosition > 0) {
                    holder.adView.post {
                        val position = holder.adapterPosition
                        if (position > 0) {
                            // Passing a non-null payload asks for a partial rebind of both rows
                            // instead of a full one.
                            adapter.notifyItemChanged(position - 1, "ignore")
                            adapter.notifyItemChanged(position, "ignore")
                        }
                    }
                }
            }
        })
    }

    override fun onViewRecycled(holder: ViewHolder) {
        // The ad view is hidden once the holder leaves the list.
        holder.adView.visibility = View.GONE
        super.onViewRecycled(holder)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var adView: MixedSingleAdView = itemView.findViewById(R.id.single_ad_view)
            private set
    }

}
