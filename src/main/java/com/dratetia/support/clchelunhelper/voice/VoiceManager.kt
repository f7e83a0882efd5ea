package com.dratetia.support.clchelunhelper.voice

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.branonex.libries.send.model.Media
import java.lang.ref.WeakReference

/**
 * The app's hold on voice playback: one for the process, over the one VoicePlayer; screens pause
 * it when they go to the background and release it when they end. It plays a voice media in the
 * view that shows it (the media's state: 1 loading, 4 playing, 0 stopped) and binds list bubbles
 * to their media, a tap playing or stopping it.
 */
class VoiceManager private constructor(private val context: Context) {

    private val player: VoicePlayer?
        get() = VoicePlayer.getPlayer(context)

    private var currentMedia: Media? = null
    private var currentView: WeakReference<VoiceMediaView>? = null
    private var currentCallback: PlayCallback? = null

    /** What a caller hears of one play. */
    interface PlayCallback {
        fun onStart() {}

        fun onComplete() {}
    }

    /** A PlayCallback that only cares for the end of the play. */
    interface PlayListener : PlayCallback {
        fun onPlayComplete()

        override fun onComplete() = onPlayComplete()
    }

    /** Whether media is the one playing, in the view given (as a recycled list row may show it again). */
    fun isPlaying(media: Media?, view: VoiceMediaView): Boolean =
        media != null && media === currentMedia && (media.state == STATE_PLAYING || media.state == STATE_LOADING) &&
            (media.viewId == null || TextUtils.equals(media.viewId, view.viewId))

    /** The playing media is now shown in view (a list row bound again). */
    fun attachView(view: VoiceMediaView) {
        currentView = WeakReference(view)
    }

    fun setCurrentView(view: VoiceMediaView) = attachView(view)

    /** Shows media in a list bubble; a tap plays it there, or stops it while it plays. */
    fun bindVoice(maxWidth: Int, media: Media?, view: VoiceView?) {
        if (view == null) {
            return
        }
        view.bindMedia(maxWidth, media, this)
        view.setClickListener {
            if (isPlaying(media, view)) {
                stop()
            } else {
                playMedia(media, view, null)
            }
        }
    }

    fun bind(maxWidth: Int, media: Media?, view: VoiceView?) = bindVoice(maxWidth, media, view)

    fun play(position: Int, media: Media?, view: VoiceMediaView, callback: PlayCallback?) =
        playMedia(media, view, callback)

    /** Plays media in view, ending whatever played before; a media without a source is ignored. */
    fun playMedia(media: Media?, view: VoiceMediaView, callback: PlayCallback?) {
        val source = media?.url
        if (media == null || TextUtils.isEmpty(source)) {
            return
        }
        stop()
        val voicePlayer = player ?: return
        currentMedia = media
        currentCallback = callback
        media.viewId = view.viewId
        attachView(view)
        show(media, STATE_LOADING)
        voicePlayer.play(source!!,
            onComplete = { finish(media, true) },
            onError = { finish(media, false) },
            onStart = {
                show(media, STATE_PLAYING)
                callback?.onStart()
            })
    }

    fun pause() {
        player?.pause()
    }

    /** Stops the playing media, if any. */
    fun stop() {
        player?.release()
        currentMedia?.let { finish(it, false) }
    }

    fun release() = stop()

    /** The short sound of a finished pull-to-refresh: a system tone, as the app ships no sound of its own. */
    fun playRefreshSound() {
        val tone = ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME / 2)
        tone.startTone(ToneGenerator.TONE_PROP_ACK, 150)
        Handler(Looper.getMainLooper()).postDelayed({ tone.release() }, 300)
    }

    private fun finish(media: Media, completed: Boolean) {
        if (media !== currentMedia) {
            return
        }
        val callback = currentCallback
        show(media, STATE_STOPPED)
        currentMedia = null
        currentCallback = null
        currentView = null
        if (completed) {
            callback?.onComplete()
        }
    }

    private fun show(media: Media, state: Int) {
        media.state = state
        val view = currentView?.get() ?: return
        when (state) {
            STATE_LOADING -> {
                view.showLoading()
                view.showStateIndicator()
            }
            STATE_PLAYING -> {
                view.hideLoading()
                view.showIcon()
                view.startAnimation()
                view.startPlayAnim()
            }
            else -> {
                view.hideLoading()
                view.stopAnimation()
                view.stopPlayAnim()
                view.showIcon()
            }
        }
        view.onStatusChanged(state)
    }

    companion object {
        const val STATE_STOPPED = 0
        const val STATE_LOADING = 1
        const val STATE_PLAYING = 4

        @Volatile
        private var manager: VoiceManager? = null

        /** The companion under the name some lists reach it by (VoiceManager.instance.with(context)). */
        @JvmField
        val instance = this

        @JvmStatic
        fun getInstance(context: Context): VoiceManager = manager ?: synchronized(this) {
            manager ?: VoiceManager(context.applicationContext ?: context).also { manager = it }
        }

        fun with(context: Context): VoiceManager = getInstance(context)
    }
}
