/*
 * Function object that takes a video list and shows the first video's cover in the holder's
 * picView. It then makes that view start the full-screen player for the same video's url.
 */
package com.dratetia.libraries.clcommunity.ui.activity.adapter.provider

import android.graphics.drawable.ColorDrawable
import com.dratetia.libraries.clcommunity.ui.detail.FullScreenVideoPlayerActivity
import com.dratetia.libries.clvideolist.model.TopicVideo
import com.dratetia.support.image.ImageConfig
import com.dratetia.support.image.ImageLoader

internal class VideoCoverBinder(private val holder: ActivityVideoProvider.ViewHolder) : (List<TopicVideo>) -> Unit {

    override fun invoke(videos: List<TopicVideo>) {
        // The list must not be empty, and only the first entry is used.
        val video = videos[0]
        // Without a cover, the video url with a .jpg extension is used as the cover
        val coverPath = video.cover.takeIf {
            !it.isNullOrEmpty()
        } ?: video.url?.replace(".mp4", ".jpg")

        val context = holder.picView.context
        val requestBuilder = coverPath.let {
            ImageConfig.Builder().apply {
                into(holder.picView)
                url(it)
                dontAnimate()
                roundCorner(4)
                centerCrop()
                // A solid color placeholder fills the view until the cover loads.
                placeholder(ColorDrawable(0xFFE9E9E9.toInt()))
            }.build()
        }
        ImageLoader.displayImage(context, requestBuilder)

        // The click captures this video, so a recycled holder plays whatever video was bound to it
        // last.
        holder.picView.setOnClickListener {
            FullScreenVideoPlayerActivity.start(holder.itemView.context, video.url)
        }
    }
}
