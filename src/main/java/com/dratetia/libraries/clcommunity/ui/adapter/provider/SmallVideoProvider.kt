/*
 * Binds short-video cards, each showing a cover and a title. A tap may track the click and then
 * opens VideoListActivity. The handler reads videos, category and the holder's position at tap
 * time, so the caller should set videos and category before the cards are tapped. The activity
 * receives a copy of the whole list rather than the field itself.
 */
package com.dratetia.libraries.clcommunity.ui.adapter.provider

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.base.ClickInterceptor
import com.dratetia.libraries.clinfo.stat.EventTracker
import com.dratetia.libraries.clui.annotation.ResourceName
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.libries.clvideolist.VideoListActivity
import com.dratetia.libries.clvideolist.model.VideoTopic
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils
import com.facebook.drawee.view.SimpleDraweeView
import android.widget.TextView

open class SmallVideoProvider(private var key: String?, val type: String, val from: String) :
        ItemProvider<VideoTopic, SmallVideoProvider.SmallVideoHolder>(),
        ClickInterceptor {

    var category: String? = null
    var videos: List<VideoTopic> = emptyList()

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): SmallVideoHolder {
        val view = inflater.inflate(R.layout.clcom_small_video_item, parent, false)
        return SmallVideoHolder(view)
    }

    override fun onBindViewHolder(holder: SmallVideoHolder, item: VideoTopic) {
        holder.img.setImageURI(
                item.video?.run {
                    // Uses cover when it is non-empty; otherwise it derives an image from the
                    // video URL by replacing every ".mp4" with ".jpg", so "v/a.mp4" becomes
                    // "v/a.jpg". With no video or no URL, the image is set to an empty string.
                    if (cover.isNullOrEmpty()) {
                        url?.replace(".mp4", ".jpg")
                    } else {
                        cover
                    }
                } ?: ""
        )
        holder.title.text = item.title
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Tracking is skipped when intercept returns true, but the activity below is
                // started either way. Here intercept returns false, so tracking always runs unless
                // a subclass overrides it.
                if (!intercept(v.context)) {
                    EventTracker.track(v.context, key, item.reportKey)
                }
                VideoListActivity.start(
                        v.context,
                        item.feature_id ?: "",
                        item.tid,
                        holder.adapterPosition,
                        ArrayList(videos),
                        category,
                        type, from
                )
            }
        })
    }

    class SmallVideoHolder(itemView: View?) : BaseHolder(itemView) {
        @ResourceName("clcom_small_video_img")
        lateinit var img: SimpleDraweeView

        @ResourceName("clcom_small_video_title")
        lateinit var title: TextView

        init {
            // Cards take the screen width less 40 dp, divided by 2.5. For example, (1080 − 120) /
            // 2.5 = 384 px.
            val width = (ScreenUtils.getScreenWidth(itemView?.context) - DensityUtils.dip2px(40f)) / 2.5f
            itemView?.layoutParams?.width = width.toInt()
        }
    }

    override fun intercept(context: Context?): Boolean {
        return false
    }
}
