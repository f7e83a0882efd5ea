/*
 * Shows a top banner ad in the information detail list and fits its rounded container to whether
 * an ad actually loaded. Each holder configures its banner once at creation and ties it to the
 * activity's lifecycle. Each bind installs a state listener and then assigns the detail-top ad
 * key. On an empty, failed or closed load the callbacks hide the banner. On success they show it
 * and, when a toolbar is given but hidden, inset and round the container.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.model.info.HeaderItem
import com.dratetia.libraries.clinfo.widget.RoundFrameLayout
import com.dratetia.libraries.clinfo.widget.ad.AdConfig
import com.dratetia.libraries.clui.multitype.ItemProvider
import cn.branonex.dratetia.widget.toolbar.ClToolbar
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.load.LoadStrategy
import com.dratetia.support.ad.view.AdBannerView
import com.dratetia.support.ad.view.AdStateListener
import com.dratetia.support.clutils.utils.DensityUtils

/**
 * 资讯详情广告
 */

open class InformationTopAdViewProvider(private val activity: FragmentActivity, private val toolbar: ClToolbar?): ItemProvider<HeaderItem, InformationTopAdViewProvider.ViewHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.clinfo_row_information_ad_top, parent, false))
    }

    /**
     * Every bind replaces the banner's listener with one that captures this holder, so callbacks
     * on a recycled view act on its current holder.
     */
    override fun bindViewHolder(holder: ViewHolder, item: HeaderItem) {

        holder.getBannerView().stateListener = object : AdStateListener {
            override fun onLoadStart() {

            }

            // With no ad to show, the banner is hidden and the container's margins drop to zero so
            // no empty gap remains. The corner radius is left as it was.
            override fun onAdEmpty() {
                holder.getBannerView().visibility = View.GONE

                //圆角
                holder.getRoundLayout().layoutParams = (holder.getRoundLayout().layoutParams as ViewGroup.MarginLayoutParams).apply {
                    marginStart = 0
                    marginEnd = 0
                    topMargin = 0
                    bottomMargin = 0
                }
            }

            override fun onLoadFail() {
                holder.getBannerView().visibility = View.GONE

                //圆角
                holder.getRoundLayout().layoutParams = (holder.getRoundLayout().layoutParams as ViewGroup.MarginLayoutParams).apply {
                    marginStart = 0
                    marginEnd = 0
                    topMargin = 0
                    bottomMargin = 0
                }
            }

            // Only the banner is hidden here; any margins set by an earlier successful load stay
            // in place.
            override fun onAdClosed() {
                holder.getBannerView().visibility = View.GONE
            }

            override fun onAdShow(adData: AdData) {

            }

            override fun onAdClicked(adData: AdData) {

            }

            override fun onLoadSuccess() {
                holder.getBannerView().visibility = View.VISIBLE

                //圆角
                holder.getRoundLayout().setRadius(if (toolbar != null && toolbar.visibility != View.VISIBLE) DensityUtils.dp2px(4f) else 0)
                val margin = if (toolbar != null && toolbar.visibility != View.VISIBLE) DensityUtils.dp2px(16f) else 0
                holder.getRoundLayout().layoutParams = (holder.getRoundLayout().layoutParams as ViewGroup.MarginLayoutParams).apply {
                    marginStart = margin
                    marginEnd = margin
                    topMargin = margin
                    // The bottom gets half the side margin: if dp2px(16f) yields 48 px, the sides
                    // and top get 48 and the bottom gets 24.
                    bottomMargin = margin / 2
                }
            }

        }
        holder.getBannerView().ids = arrayOf(AdConfig.detailTopKey)
    }

    /**
     * The holder is an inner class so it can reach the provider's activity when binding the
     * banner's lifecycle.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val bannerView: AdBannerView = itemView.findViewById(R.id.adBannerView)
        private val roundLayout: RoundFrameLayout = itemView.findViewById(R.id.roundFrameLayout)

        /**
         * This setup runs once per holder at creation, not on each bind. The banner follows the
         * activity's lifecycle, not this row's view.
         */
        init {
            bannerView.scale = 0.15625F
            bannerView.autoRefresh = false
            bannerView.loadStrategy = LoadStrategy.DEFAULT
            bannerView.bindLifecycle(activity)
        }

        fun getBannerView(): AdBannerView {
            return bannerView
        }

        fun getRoundLayout(): RoundFrameLayout {
            return roundLayout
        }
    }
}
