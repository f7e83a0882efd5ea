/*
 * Binds a video topic into a titled card for a horizontal list. The width is fixed so that about
 * four and a half cards fit per screen, and the height wraps the title. Binding sets the cover,
 * play count and title, plus a click that opens VideoListActivity and reports the event. Unlike
 * the untitled provider, list and pos can be replaced after creation through setList and setPos.
 * The click reads them through getters at click time, so a card bound earlier still opens the
 * newest list.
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

open class HVideoWithTitleProvider(
    ctx: Context,
    private val type: String?,
    private val from: String?,
    private var list: List<VideoTopic>?,
    private var pos: String?
) :
    ItemProvider<VideoTopic, HVideoWithTitleProvider.HVideoHolder>() {
    // 默认：4.5 个
    private val itemWidth: Int =
        ((ScreenUtils.getScreenWidth(ctx) - DensityUtils.dip2px(8f) * 4 - DensityUtils.dip2px(14f)) / 4.5f).toInt()


    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): HVideoHolder {
        val itemView =
            inflater.inflate(R.layout.cl_video_h_list_item_with_title, parent, false)
        return HVideoHolder(
            itemView
        )
    }

    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(holder: HVideoHolder, topic: VideoTopic) {
        // The height wraps content, so the title's line count sets the card height. The width
        // follows the untitled card's formula, for example 209 px on a 1080 px screen at density
        // 3.
        if (holder.itemView.layoutParams != null) {
            holder.itemView.layoutParams.width = itemWidth
            holder.itemView.layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
        } else {
            holder.itemView.layoutParams =
                ConstraintLayout.LayoutParams(itemWidth, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        }
        topic.video?.let {
            // A null or empty cover falls back to the video URL with .mp4 swapped for .jpg; a null
            // URL gives a null image URI.
            val imageUrl = if (it.cover == null || it.cover!!.isEmpty()) {
                it.url?.replace(".mp4", ".jpg")
            } else {
                it.cover
            }
            holder.imageView.setImageURI(imageUrl)
        }
        // Above 10000 plays the count is divided as a float and suffixed W: 15000 shows 1.5W,
        // while 10000 stays 10000.
        val pv: String = if (topic.pv > 10000) {
            (topic.pv / 10000f).toString() + "W"
        } else {
            topic.pv.toString()
        }
        holder.pv.text = pv + "次播放"
        // getList and getPos are read on click, so setList and setPos calls after binding still
        // apply. The list is copied into an ArrayList before it is passed, and a missing
        // feature_id or reportKey becomes an empty string.
        holder.itemView.setOnClickListener { VideoListActivity.start(it.context, topic.feature_id ?: "", topic.tid, holder.adapterPosition, getList()?.let { ArrayList(it) }, getPos(), getType(), getFrom(), topic.reportKey ?: ""); ClickReporter.onEvent(holder.itemView.context, "cl_carC2C_clickvideo", topic.reportKey) }

        // falls back to the content only when there is no title
        holder.tvTitle.text = topic.title ?: topic.content
    }

    /**
     * Only the reference is replaced; cards that are already bound pick it up on their next click.
     */
    fun setList(list: List<VideoTopic>?) {
        this.list = list
    }

    fun setPos(position: String?) {
        pos = position
    }

    fun getType(): String? {
        return type
    }

    fun getFrom(): String? {
        return from
    }

    fun getList(): List<VideoTopic>? {
        return list
    }

    fun getPos(): String? {
        return pos
    }

    /**
     * The fields are lateinit and bindViewHolder reads them, so they must be assigned before
     * binding or Kotlin throws.
     */
    class HVideoHolder(itemView: View) : BaseHolder(itemView) {
        @ResourceName("tvTitle")
        lateinit var tvTitle: TextView

        @ResourceName("video_h_image")
        lateinit var imageView: SimpleDraweeView

        @ResourceName("video_h_pv")
        lateinit var pv: TextView

        /**
         * Sets the width at creation, with the height wrapping content as in bind, and only when
         * inflation supplied layout params.
         */
        init {
            val itemWidth: Int = ((ScreenUtils.getScreenWidth(itemView.context) - DensityUtils.dip2px(8f) * 4 - DensityUtils.dip2px(14f)) / 4.5f).toInt()
            if (itemView.layoutParams != null) {
                itemView.layoutParams.width = itemWidth
                itemView.layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            }
        }
    }
}
