/*
 * Renders one flash news item as a card with a picture scaled to the screen width, a title and a
 * time, and reports exposure and click events. bindViewHolder sizes the picture from its known
 * dimensions or restores the size captured when the holder was inflated. While the host
 * FragmentFlashInfo is in its first show, onViewAttached queues tids in firstShowTids instead of
 * sending them, and reportPendingExposure sends the queue later. A click hands the picture view to
 * FlashInfoManager and opens FlashInfoDetailActivity.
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

open class InfoFlashTranProvider(private val fragment: Fragment?) : ItemProvider<InfoFlashTranProvider.InfoFlashTranProviderModel, InfoFlashTranProvider.ViewHolder>() {

    /**
     * Tids of items attached during the first show, in attach order. A tid is appended on every
     * such attach, so an item attached twice is queued twice and later reported twice.
     */
    private var firstShowTids = mutableListOf<String>()


    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.clinfo_item_info_tran, parent, false))
    }

    override fun bindViewHolder(holder: ViewHolder, headTopicModel: InfoFlashTranProviderModel) {
        val k1 = headTopicModel.model
        val url = k1.imgs

        if (!url.isNullOrEmpty()) {
            val dm = holder.itemView.resources.displayMetrics
            val bw = dm.widthPixels - DensityUtils.dpToPx(32f)
            val bigSize = ImageSizeUtils.getImageSize(url[0])
            // A non-positive size means the dimensions are unknown. Resizing is skipped to avoid
            // dividing by zero, and the view goes back to the size given by its layout.
            val layoutParams = holder.bigImage.layoutParams
            if (bigSize.width > 0 && bigSize.height > 0) {
                // Multiplying by 1f makes the division floating point so the aspect ratio is kept.
                // For example, a 1080 px screen where dpToPx(32f) gives 96 makes bw 984, and a
                // 600x400 image then gives 984 / 600 * 400 = 656.
                val bh = (bw * 1f / bigSize.width * bigSize.height).toInt()
                layoutParams.width = bw
                layoutParams.height = bh
                holder.bigImage.layoutParams = layoutParams
            } else {
                // The defaults were read at inflation, so a recycled view that was scaled for an
                // earlier item returns to the layout's size.
                layoutParams.width = holder.defaultWidth
                layoutParams.height = holder.defaultHeight
                holder.bigImage.layoutParams = layoutParams
            }

            holder.bigImage.setImageURI(url[0])
        } else {
            holder.bigImage.setImageURI("")
        }
        holder.title.text = k1.title
        holder.time.text = k1.ctime
        // A new listener is set on every bind, so a click uses the item the holder shows now and
        // not one it showed before it was recycled.
        holder.itemView.setOnClickListener(ItemClickListener(holder, k1, headTopicModel))
    }

    override fun onViewAttached(holder: ViewHolder) {
        super.onViewAttached(holder)
        (adapter.getItem(holder.adapterPosition) as? InfoFlashTranProviderModel)?.let {
            it.model?.let { flash ->

                if (fragment is FragmentFlashInfo && fragment.getIsFirstShow()) {
                    flash.tid?.let { tid ->
                        firstShowTids.add(tid)
                    }
                } else {
                    EventTracker.trackEvent(holder.itemView.context, "804_flashnews_exposure", flash.tid)
                }
                LoginHelper.handleReportKeys(flash.reportKeyAll) {
                    EventTracker.trackEvent(holder.itemView.context, "CL_medianews_exposure", it)
                }
            }
        }
    }

    /**
     * Sends one exposure event per queued tid, with the fragment's activity as context. The list
     * is not emptied, so a second call resends every entry.
     */
    fun reportPendingExposure() {
        for (tid in firstShowTids) {
            EventTracker.trackEvent(fragment?.activity, "804_flashnews_exposure", tid)
        }
    }


    class ItemClickListener(
            private val holder: ViewHolder,
            private val k1: InfoItem,
            private val model: InfoFlashTranProviderModel
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            FlashInfoManager.instance.setCurrentView(holder.bigImage)
            FlashInfoDetailActivity.start(holder.itemView.context, k1.info_tid, k1.imgs?.firstOrNull(), false, null)
            LoginHelper.handleReportKeys(model.model.reportKeyAll) {
                EventTracker.trackEvent(holder.itemView.context, "CL_medianews_click", it)
            }
        }
    }

    data class InfoFlashTranProviderModel(val model: InfoItem)

    class ViewHolder(itemView: View) : MainTopicModelWithLastProvider.LastHolder(itemView) {
        val bigImage: SimpleDraweeView = itemView.findViewById(R.id.ivBig)
        /**
         * Read right after inflation, before any bind changes the shared layout params, so these
         * hold the layout's own size. bigImage must be declared above them.
         */
        val defaultWidth: Int = bigImage.layoutParams.width
        val defaultHeight: Int = bigImage.layoutParams.height
        val title: TextView = itemView.findViewById(R.id.tvTitle)
        val time: TextView = itemView.findViewById(R.id.tvTime)
    }
}
