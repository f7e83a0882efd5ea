package com.dratetia.support.clchelunhelper.voice

import android.content.Context
import android.media.MediaPlayer

/**
 * Plays one voice message at a time from a file or an address; the screens pause it when they go
 * to the background and release it when they end.
 */
class VoicePlayer private constructor() {

    private var player: MediaPlayer? = null
    private var prepared = false
    private var paused = false
    private var startCallback: (() -> Unit)? = null
    var currentSource: String? = null
        private set

    val isPlaying: Boolean
        get() = player?.isPlaying == true

    /**
     * Plays source from the start; onStart runs once it plays, onComplete when it ends,
     * onError(what) when it fails.
     */
    fun play(source: String, onComplete: (() -> Unit)? = null, onError: ((Int) -> Unit)? = null,
             onStart: (() -> Unit)? = null) {
        release()
        val p = MediaPlayer()
        try {
            p.setDataSource(source)
            p.setOnCompletionListener {
                release()
                onComplete?.invoke()
            }
            p.setOnErrorListener { _, what, _ ->
                release()
                onError?.invoke(what)
                true
            }
            p.setOnPreparedListener {
                prepared = true
                if (paused) {
                    startCallback = onStart
                } else {
                    it.start()
                    onStart?.invoke()
                }
            }
            player = p
            currentSource = source
            p.prepareAsync()
        } catch (e: Exception) {
            p.release()
            player = null
            currentSource = null
            onError?.invoke(-1)
        }
    }

    fun pause() {
        player?.let {
            paused = true
            if (it.isPlaying) it.pause()
        }
    }

    fun resume() {
        val p = player ?: return
        paused = false
        if (!prepared) return
        p.start()
        startCallback?.invoke()
        startCallback = null
    }

    fun release() {
        player?.let {
            try {
                it.stop()
            } catch (e: IllegalStateException) {
                // not started yet
            }
            it.release()
        }
        player = null
        currentSource = null
        prepared = false
        paused = false
        startCallback = null
    }

    companion object {
        private val instance = VoicePlayer()

        @JvmStatic
        fun getPlayer(context: Context?): VoicePlayer? = if (context == null) null else instance

        @JvmStatic
        fun getInstance(context: Context?): VoicePlayer? = getPlayer(context)
    }
}
