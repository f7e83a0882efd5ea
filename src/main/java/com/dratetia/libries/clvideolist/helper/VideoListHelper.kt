/*
 * Gives a pager page its url's shared player, pauses every other player and starts this one,
 * keeping the screen on.
 */
package com.dratetia.libries.clvideolist.helper

import android.view.SurfaceView
import android.view.View
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter
import com.dratetia.libries.clvideolist.adapter.VideoProvider
import com.dratetia.libries.clvideolist.model.VideoTopic

/** Puts a page's player into its view and starts it. */
object VideoListHelper {

    @JvmStatic
    fun attachHolder(holder: VideoProvider.VideoHolder, adapter: MultiTypeAdapter) {
        val position = holder.adapterPosition
        // A stale or detached holder's position falls outside the adapter's items and ends the
        // call.
        if (position < 0 || position >= adapter.itemCount) return
        val topic = adapter.getItem(position) as? VideoTopic ?: return
        val url = topic.video?.url ?: return
        // An existing player for the url is reused; an empty url yields none and ends the call.
        val player = VideoPlayerHelper.builder.get(url)
            ?: VideoPlayerHelper.builder.play(url, holder.itemView.context) ?: return
        VideoPlayerHelper.builder.pauseOthers(player)
        val playerView = holder.playerView
        playerView?.player = player
        player.setSurfaceView(playerView?.videoSurfaceView as? SurfaceView)
        holder.progress.bind(player)
        player.playWhenReady = true
        holder.playControl.visibility = View.GONE
        holder.itemView.keepScreenOn = true
    }
}
