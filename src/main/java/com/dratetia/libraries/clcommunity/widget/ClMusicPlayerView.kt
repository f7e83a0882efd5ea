/*
 * A tap toggles playback of the bound sound's URL through a single MediaPlayer, which is created
 * lazily and prepared asynchronously. The prepared flag records whether that player may be started
 * or paused. stop and release clear the flag, and the next tap then builds a fresh player. setData
 * keeps the player when the URL is unchanged and resets it otherwise. The button text follows each
 * change of state.
 */
package com.dratetia.libraries.clcommunity.widget

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.dratetia.libraries.clcommunity.model.ForumTopicModel

/**
 * 话题中的音乐：标题与作者，点击播放或暂停。开始播放时通知 [OnMusicPlayListener]，以便页面暂停其他播放
 */
class ClMusicPlayerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    interface OnMusicPlayListener {
        fun onPlay()
    }

    private val playButton = TextView(context)
    private val titleView = TextView(context)
    private var player: MediaPlayer? = null
    private var prepared = false
    private var sound: ForumTopicModel.Sound? = null
    private var tid: String? = null
    private var listener: OnMusicPlayListener? = null

    /** 没有在播放时为 true：页面此时可以刷新 */
    val refesh: Boolean
        get() = player?.isPlaying != true

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        playButton.text = "播放"
        addView(playButton)
        addView(titleView)
        setOnClickListener { toggle() }
    }

    fun setData(sound: ForumTopicModel.Sound?) {
        // Rebinding the same URL, as on a list refresh, leaves playback running.
        if (this.sound?.url != sound?.url) {
            reset()
        }
        this.sound = sound
        // Null or blank parts are dropped: title and author give "title - author", and an author
        // alone gives just the author.
        titleView.text = listOfNotNull(sound?.title, sound?.author).filter { it.isNotBlank() }.joinToString(" - ")
    }

    fun setTid(tid: String?) {
        this.tid = tid
    }

    fun setMusicLinstener(listener: OnMusicPlayListener?) {
        this.listener = listener
    }

    private fun toggle() {
        val current = player
        if (current != null && current.isPlaying) {
            pause()
            return
        }
        val url = sound?.url
        if (url.isNullOrBlank()) {
            return
        }
        // Sent before starting, so the page can pause other players first.
        listener?.onPlay()
        // A stopped player has prepared set to false, so it is not restarted here and is replaced
        // below instead.
        if (current != null && prepared) {
            current.start()
            playButton.text = "暂停"
            return
        }
        // Drops any earlier player, such as one still preparing, before the new one is created.
        current?.release()
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        try {
            mediaPlayer.setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
            mediaPlayer.setDataSource(url)
            mediaPlayer.setOnPreparedListener {
                prepared = true
                it.start()
                playButton.text = "暂停"
            }
            // After completion the player stays prepared, so the next tap calls start again, which
            // plays from the beginning.
            mediaPlayer.setOnCompletionListener { playButton.text = "播放" }
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            // A bad URL or a failed setup leaves no player behind, so the next tap tries again
            // from scratch.
            release()
        }
    }

    fun pause() {
        // pause is called only on a prepared, playing player; the label is reset either way.
        player?.takeIf { prepared && it.isPlaying }?.pause()
        playButton.text = "播放"
    }

    fun stop() {
        player?.takeIf { prepared }?.stop()
        prepared = false
        playButton.text = "播放"
    }

    fun release() {
        player?.release()
        player = null
        prepared = false
    }

    /** 停止并释放播放器，回到未播放的状态 */
    fun reset() {
        stop()
        release()
    }
}
