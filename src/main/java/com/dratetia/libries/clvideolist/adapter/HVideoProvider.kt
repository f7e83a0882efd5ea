/*
 * Binds one video topic into a fixed-size card for a horizontal list. The width comes from the
 * screen width so that about four and a half cards fit, and the height is 1.5 times the width.
 * Binding sets the cover image and a shortened play count. It also sets a click that opens
 * VideoListActivity with this card's position and a copy of the whole list, then reports the
 * click.
 */
package com.dratetia.libries.clvideolist.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dratetia.libraries.clui.annotation.ResourceName
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.libries.clvideolist.R
import com.dratetia.libries.clvideolist.VideoListActivity
import com.dratetia.libries.clvideolist.helper.ClickReporter
import com.dratetia.libries.clvideolist.model.VideoTopic
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils
import com.facebook.drawee.view.SimpleDraweeView

class HVideoProvider(
    ctx: Context,
    val type: String?,
    val from: String?,
    val list: List<VideoTopic>?,
    val pos: String?
) :
    ItemProvider<VideoTopic, HVideoProvider.HVideoHolder>() {
    // 默认：4.5 个
    private val itemWidth: Int =
        ((ScreenUtils.getScreenWidth(ctx) - DensityUtils.dip2px(8f) * 4 - DensityUtils.dip2px(14f)) / 4.5f).toInt()

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): HVideoHolder {
        val itemView =
            inflater.inflate(R.layout.cl_video_h_list_item, parent, false)
        return HVideoHolder(
            itemView
        )
    }

    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(holder: HVideoHolder, topic: VideoTopic) {
        // Worked example: a 1080 px screen at density 3 gives (1080 − 4×24 − 42) / 4.5 = 209. The
        // height is 209 / 2 × 3 = 312 with integer division, so an odd width loses a pixel.
        if (holder.itemView.layoutParams != null) {
            holder.itemView.layoutParams.width = itemWidth
            holder.itemView.layoutParams.height = itemWidth / 2 * 3
        } else {
            holder.itemView.layoutParams = ConstraintLayout.LayoutParams(itemWidth, itemWidth / 2 * 3)
        }
        topic.video?.let {
            // An empty or missing cover falls back to the video URL with .mp4 replaced by .jpg; if
            // there is no URL either, the image URI is null.
            val imageUrl = if (it.cover == null || it.cover!!.isEmpty()) {
                it.url?.replace(".mp4", ".jpg")
            } else {
                it.cover
            }
            holder.imageView.setImageURI(imageUrl)
        }
        // Counts above 10000 are divided by 10000 as a float and marked W, so 25000 shows 2.5W and
        // 12345 shows 1.2345W; exactly 10000 stays 10000.
        val pv: String = if (topic.pv > 10000) {
            (topic.pv / 10000f).toString() + "W"
        } else {
            topic.pv.toString()
        }
        holder.pv.text = pv + "次播放"
        // adapterPosition is read when clicked, not when bound. The list is copied into an
        // ArrayList, and a null feature_id or reportKey becomes an empty string.
        holder.itemView.setOnClickListener { VideoListActivity.start(it.context, topic.feature_id ?: "", topic.tid, holder.adapterPosition, list?.let { ArrayList(it) }, pos, type, from, topic.reportKey ?: ""); ClickReporter.onEvent(holder.itemView.context, "cl_carC2C_clickvideo", topic.reportKey) }
    }

    class HVideoHolder(itemView: View) : BaseHolder(itemView) {

        @ResourceName("video_h_image")
        lateinit var imageView: SimpleDraweeView

        @ResourceName("video_h_pv")
        lateinit var pv: TextView

        init {
            // Uses the same width formula as itemWidth, applied once at creation. Only existing
            // layout params are changed, and inflating with a parent supplies them.
            val itemWidth: Int = ((ScreenUtils.getScreenWidth(itemView.context) - DensityUtils.dip2px(8f) * 4 - DensityUtils.dip2px(14f)) / 4.5f).toInt()
            if (itemView.layoutParams != null) {
                itemView.layoutParams.width = itemWidth
                itemView.layoutParams.height = itemWidth / 2 * 3
            }
        }
    }
}
