/*
 * Binds a video topic exactly as the parent provider does, then disables six interactive views.
 * The video content still shows, but those controls stop reacting to touches.
 */
package com.dratetia.libries.clvideolist.adapter

import androidx.fragment.app.FragmentActivity
import com.dratetia.libries.clvideolist.model.VideoTopic

class DisabledVideoProvider(
    activity: FragmentActivity,
    fromPage: String?,
    extra: String?
) : VideoProvider(activity, fromPage, extra) {

    override fun bindViewHolder(holder: VideoHolder, topic: VideoTopic) {
        // The parent binding runs first, so these enabled flags are the last values set on the
        // holder.
        super.bindViewHolder(holder, topic)
        holder.admire.isEnabled = false
        holder.share.isEnabled = false
        holder.avatar.isEnabled = false
        holder.comment.isEnabled = false
        holder.sendPost.isEnabled = false
        holder.ivMore.isEnabled = false
    }
}
