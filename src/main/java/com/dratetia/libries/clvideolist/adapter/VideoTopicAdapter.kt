/*
 * Binds a VideoTopic as a horizontal card with a cover image and a title. Taps are reported
 * through videoClick with the row position, the report key and the topic.
 */
package com.dratetia.libries.clvideolist.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libries.clvideolist.R
import com.dratetia.libries.clvideolist.model.VideoTopic

class VideoTopicAdapter(val videoClick: (position: Int, reportKey: String, topic: VideoTopic) -> Unit) :
    ItemProvider<VideoTopic, HorizontalManualViewHolder>() {

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): HorizontalManualViewHolder {
        return HorizontalManualViewHolder(
            inflater.inflate(
                R.layout.cl_horizontal_manual_item,
                parent,
                false
            )
        )
    }

    override fun bindViewHolder(holder: HorizontalManualViewHolder, topic: VideoTopic) {
        topic.video?.let {
            // With no cover, the image is derived from the video URL: "a/b.mp4" becomes "a/b.jpg".
            // When video is null, the image view is not touched by this bind.
            holder.image.setImageURI(if (it.cover.isNullOrEmpty()) it.url?.replace(".mp4", ".jpg") else it.cover)
        }

        // A null or blank title falls back to content, and to "" when content is null too.
        holder.title.text = if (topic.title.isNullOrBlank()) {
            topic.content ?: ""
        } else {
            topic.title
        }

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // adapterPosition is read at click time, so it reflects the row's current
                // position. A null reportKey is sent as "".
                videoClick(holder.adapterPosition, topic.reportKey ?: "", topic)
            }

        })
    }

}
