package com.dratetia.support.clchelunhelper.voice

import android.content.Context

/**
 * The app's hold on voice playback: one for the process, over the one VoicePlayer; screens pause
 * it when they go to the background and release it when they end.
 */
class VoiceManager private constructor(private val context: Context) {

    private val player: VoicePlayer?
        get() = VoicePlayer.getPlayer(context)

    fun pause() {
        player?.pause()
    }

    fun stop() {
        player?.release()
    }

    fun release() {
        player?.release()
    }

    companion object {
        @Volatile
        private var manager: VoiceManager? = null

        @JvmStatic
        fun getInstance(context: Context): VoiceManager = manager ?: synchronized(this) {
            manager ?: VoiceManager(context.applicationContext ?: context).also { manager = it }
        }
    }
}
