/*
 * Shows a flash news item in a white-background card with a picture sized to the screen width, a
 * title and a time, and reports exposure and click events. On attach, the item's tid is either
 * reported at once or, while the host FragmentFlashInfo is in its first show, held in
 * firstShowTids until reportPendingExposure sends it. On bind, the picture is scaled by its aspect
 * ratio or restored to its inflated size. A click opens the detail screen for the item.
 */
package com.dratetia.libraries.clinfo.ui.info.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.stat.EventTracker
import com.dratetia.libraries.clinfo.model.info.InfoItem
import com.dratetia.libraries.clinfo.ui.detail.FlashInfoDetailActivity
import com.dratetia.libraries.clinfo.ui.info.FlashInfoManager
import com.dratetia.libraries.clinfo.ui.info.FragmentFlashInfo
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clchelunhelper.utils.LoginHelper
import com.dratetia.support.clutils.utils.DensityUtils
import cn.branonex.baojia.utils.ImageSizeUtils
import com.facebook.drawee.view.SimpleDraweeView

/**
 * 快讯-白色背景样式
 */
open class InfoFlashWhiteProvider(private val fragment: Fragment?) : ItemProvider<InfoFlashWhiteProvider.InfoFlashWhiteProviderModel, InfoFlashWhiteProvider.ViewHolder>() {
    /**
     * Exposure queue filled only while the fragment reports its first show. Duplicates are kept,
     * and reading the queue does not clear it.
     */
    private var firstShowTids = mutableListOf<String>()

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.clinfo_item_info_white, parent, false))
    }

    override fun onViewAttached(holder: ViewHolder) {
        super.onViewAttached(holder)
        (adapter.getItem(holder.adapterPosition) as? InfoFlashWhiteProvider.InfoFlashWhiteProviderModel)?.let {
            it.model?.let { flash ->
                if (fragment is FragmentFlashInfo && fragment.getIsFirstShow()) {
                    flash.tid?.let { tid ->
                        firstShowTids.add(tid)
                    }
                } else {
                    EventTracker.trackEvent(holder.itemView.context, "804_flashnews_exposure", flash.tid)
                }
                // Media exposure is reported whether or not the flash exposure was deferred.
                // handleReportKeys supplies the value sent with each event.
                LoginHelper.handleReportKeys(flash.reportKeyAll) {
                    EventTracker.trackEvent(holder.itemView.context, "CL_medianews_exposure", it)
                }
            }
        }
    }

    override fun bindViewHolder(holder: ViewHolder, headTopicModel: InfoFlashWhiteProviderModel) {
        val k1 = headTopicModel.model
        val url = k1.imgs
        // An empty imgs list is treated as no image.
        if (!url.isNullOrEmpty()) {
            val dm = holder.itemView.context.resources.displayMetrics
            // The picture spans the screen width less 32 dp of margin. For example, a 720 px
            // screen where that margin is 64 px gives bw = 656.
            val bw = dm.widthPixels - DensityUtils.dpToPx(32f)
            val bigSize = ImageSizeUtils.getImageSize(url[0])
            // Unknown sizes (x or y not positive) restore the inflated layout size instead of
            // scaling, which avoids division by zero.
            if (bigSize.width > 0 && bigSize.height > 0) {
                val layoutParams = holder.bigImage.layoutParams
                // For a 656 px target and an 800x1200 image, bh = 656 / 800 * 1200 = 984. The
                // float keeps the ratio exact until toInt truncates the result.
                val bh = (bw * 1f / bigSize.width * bigSize.height).toInt()
                layoutParams.width = bw
                layoutParams.height = bh
                holder.bigImage.layoutParams = layoutParams
            } else {
                val layoutParams = holder.bigImage.layoutParams
                layoutParams.width = holder.defaultWidth
                layoutParams.height = holder.defaultHeight
                holder.bigImage.layoutParams = layoutParams
            }
            holder.bigImage.setImageURI(url[0])
        } else {
            // With no image, the layout params keep whatever size the last bind gave them, and
            // only the picture is replaced.
            holder.bigImage.setImageURI("")
        }
        holder.title.text = k1.title
        holder.time.text = k1.ctime
        // The listener captures this bind's holder and item, so it is replaced on each bind to
        // follow recycling.
        holder.itemView.setOnClickListener(ItemClickListener(holder, k1, headTopicModel))

    }

    /**
     * Runs over the whole queue in insertion order. A null activity is passed through to
     * EventTracker when the fragment is null or has none.
     */
    fun reportPendingExposure() {
        for (tid in firstShowTids) {
            EventTracker.trackEvent(fragment?.activity, "804_flashnews_exposure", tid)
        }

    }

    class ViewHolder(itemView: View) : MainTopicModelWithLastProvider.LastHolder(itemView) {
        val bigImage: SimpleDraweeView = itemView.findViewById(R.id.ivBig)
        /**
         * Captured from the inflated params before any bind overwrites that same object, so they
         * can restore the layout's size later.
         */
        val defaultWidth: Int = bigImage.layoutParams.width
        val defaultHeight: Int = bigImage.layoutParams.height
        val title: TextView = itemView.findViewById(R.id.tvTitle)
        val time: TextView = itemView.findViewById(R.id.tvTime)
    }

    data class InfoFlashWhiteProviderModel(val model: InfoItem)

    class ItemClickListener(
            private val holder: ViewHolder,
            private val k1: InfoItem,
            private val model: InfoFlashWhiteProviderModel
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The view is handed to FlashInfoManager before the detail activity starts, so it is
            // already set when that screen opens.
            FlashInfoManager.instance.setCurrentView(holder.bigImage)
            // The detail screen is keyed by info_tid, not tid, and gets the first image URL or
            // null when the list is null or empty.
            FlashInfoDetailActivity.start(holder.itemView.context, k1.info_tid, k1.imgs?.firstOrNull(), false, null)
            LoginHelper.handleReportKeys(model.model.reportKeyAll) {
                EventTracker.trackEvent(holder.itemView.context, "CL_medianews_click", it)
            }
        }
    }
}
