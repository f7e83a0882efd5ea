/*
 * Stacks a VideoView, the cover image and a centered play glyph in that order, so the cover hides
 * the video until playback starts. A tap starts or pauses. Starting hides the cover and the glyph;
 * pausing brings back only the glyph, so the paused frame stays visible; completion brings back
 * both. bindVideo loads a new source only when the URL changes.
 */
package com.dratetia.libraries.clcommunity.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.VideoView
import com.dratetia.libries.clvideolist.model.TopicVideo
import com.facebook.drawee.view.SimpleDraweeView

/**
 * 话题中的短视频：先显示封面，点击后在原位播放，再点暂停。开始播放时通知 [OnVideoPlayListener]
 */
class ForumVideoView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    interface OnVideoPlayListener {
        fun onPlay()
    }

    private val videoView = VideoView(context)
    private val coverView = SimpleDraweeView(context)
    private val playIcon = TextView(context)
    private var url: String? = null
    private var listener: OnVideoPlayListener? = null

    /** 所属话题 */
    var tid: String? = null
        private set

    init {
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(coverView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        playIcon.text = "▶"
        addView(playIcon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        videoView.setOnCompletionListener { showCover() }
        setOnClickListener { toggle() }
    }

    /** 绑定视频地址与封面；seconds 为开始播放的位置（秒） */
    fun bindVideo(url: String?, cover: String?, tid: String?, seconds: Int) {
        this.tid = tid
        // Rebinding the same URL keeps the current position and playback.
        if (this.url != url) {
            videoView.stopPlayback()
            this.url = url
            // A blank URL leaves the player stopped with no source, and toggle then does nothing.
            if (!url.isNullOrBlank()) {
                videoView.setVideoPath(url)
                // seconds is converted to milliseconds, so 15 becomes 15000; the position is
                // applied only when the URL changes.
                videoView.seekTo(seconds * 1000)
            }
        }
        coverView.setImageURI(cover)
        // A video that is already playing keeps its cover hidden.
        if (!videoView.isPlaying) {
            showCover()
        }
    }

    fun bindVideoModel(video: TopicVideo?, tid: String?, seconds: Int) {
        bindVideo(video?.url, video?.cover, tid, seconds)
    }

    fun setVideoLinstener(listener: OnVideoPlayListener?) {
        this.listener = listener
    }

    private fun toggle() {
        if (videoView.isPlaying) {
            pause()
        } else if (!url.isNullOrBlank()) {
            // Notified before start, so the page can pause other players first.
            listener?.onPlay()
            coverView.visibility = GONE
            playIcon.visibility = GONE
            videoView.start()
        }
    }

    fun pause() {
        if (videoView.isPlaying) {
            videoView.pause()
        }
        playIcon.visibility = VISIBLE
    }

    private fun showCover() {
        coverView.visibility = VISIBLE
        playIcon.visibility = VISIBLE
    }
}
