/*
 * Renders a small-video card in a multi-type feed list. It inflates the card layout and binds the
 * shared fields through bindMainInfo with the constructor key. It then shows the first image as
 * the cover and the first video's duration. When the card is attached and when it is clicked, it
 * passes the bound InfoItem's report keys through LoginHelper.withKey to EventTracker. On click,
 * the order is: release video players, open src_url if present, then send the click events.
 */
package com.dratetia.libraries.clinfo.ui.info.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dratetia.libraries.clinfo.R
import cn.branonex.baojia.analytics.EventTracker
import com.dratetia.libraries.clinfo.model.info.InfoItem
import com.dratetia.libraries.clinfo.utils.ClinfoUtils
import com.dratetia.support.clchelunhelper.utils.LoginHelper
import com.dratetia.support.clmedia.video.util.TimeFormatUtil
import com.dratetia.support.clmedia.video.util.VideoPlayerUtil

/**
 * 小视频卡
 */
open class InfoSmallVideoProvider(private val key: String? = "101_cln_newsfeed") :
    MainTopicModelWithLastProvider<InfoSmallVideoProvider.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.clinfo_main_info_item_small_video, parent, false))
    }

    override fun onViewAttached(holder: ViewHolder) {
        super.onViewAttached(holder)
        // onViewAttached receives only the holder, so the item is looked up again by
        // adapterPosition. The safe cast gives a null reportKeyAll for entries that are not
        // InfoItem.
        LoginHelper.withKey((adapter.getItem(holder.adapterPosition) as? InfoItem)?.reportKeyAll) { data ->
            EventTracker.onEvent(
                holder.itemView.context, "CL_medianews_exposure",
                data
            )
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: InfoItem) {
        bindMainInfo(item, holder, key)
        val image = item.imgs?.getOrNull(0)
        if (image != null) {
            holder.cover.visibility = View.VISIBLE
            loadImage(holder.cover, image)
        } else {
            // INVISIBLE, unlike GONE, keeps the cover's layout space reserved when the item has no
            // image.
            holder.cover.visibility = View.INVISIBLE
        }

        val video = item.video?.getOrNull(0)
        // Zero or negative durations hide the label.
        if (video != null && video.duration > 0) {
            holder.duration.visibility = View.VISIBLE
            // The duration is multiplied by 1000 before formatting, so formatDuration receives
            // milliseconds; for example, 75 becomes 75000.
            holder.duration.text = TimeFormatUtil.formatDuration(video.duration * 1000)
        } else {
            holder.duration.visibility = View.GONE
            // The text is cleared so a recycled holder cannot show the previous card's time while
            // hidden.
            holder.duration.text = ""
        }

        holder.itemView.setOnClickListener { v ->
            VideoPlayerUtil.releaseAll(holder.itemView.context)
            item.src_url?.also { url ->
                ClinfoUtils.openUrl(holder.itemView.context, url)
            }
            LoginHelper.withKey(item.clickKey) {
                EventTracker.onEvent(
                    v.context, "714_ne  ws_click",
                    it
                )
            }
            // This event is sent only when opening is not blocked and shouldInterceptClick
            // declines. adapterPosition is read at click time, not at bind time.
            if (!isOpenBlocked(v.context)) {
                if (!shouldInterceptClick(v.context, item, holder.adapterPosition)) {
                    LoginHelper.withKey(getCourierClient()) {
                        EventTracker.onEvent(
                            v.context, getCourierClient(),
                            "结果页信息流点击"
                        )
                    }
                }
            }
            LoginHelper.withKey(item.reportKeyAll) {
                EventTracker.onEvent(
                    holder.itemView.context,
                    "CL_medianews_click",
                    it
                )
            }
        }
    }

    /**
     * Returns the constructor key, which may be null when passed explicitly. It is used both as
     * the withKey argument and as the event name below.
     */
    fun getCourierClient(): String? {
        return key
    }

    /**
     * Extends LastHolder so the base-class binding can reach its shared views. cover and duration
     * are this card's own extra views.
     */
    class ViewHolder(itemView: View) : MainTopicModelWithLastProvider.LastHolder(itemView) {
        val cover: ImageView = itemView.findViewById(R.id.main_right_img)
        val duration: TextView = itemView.findViewById(R.id.video_time)
    }
}
