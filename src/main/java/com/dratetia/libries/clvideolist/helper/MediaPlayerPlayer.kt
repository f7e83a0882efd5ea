/*
 * Wraps one MediaPlayer for a URL behind ExoPlayer's Player interface, covering play and pause,
 * position, duration and release. The constructor sets the source and starts an asynchronous
 * prepare. onPrepared marks the player ready and starts it if playWhenReady was already set.
 * setPlayWhenReady starts or pauses it once it is prepared. A SurfaceHolder callback attaches and
 * detaches the display as the chosen SurfaceView's surface comes and goes. The released flag
 * guards every call made to the player after the constructor.
 */
package com.dratetia.libries.clvideolist.helper

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.google.android.exoplayer2.Player

/**
 * A video of the pager played on the platform's MediaPlayer: prepared as soon as it is made,
 * started once it is prepared and asked to play, looping. A source that can't be opened leaves a
 * player that never starts.
 */
class MediaPlayerPlayer(context: Context, val url: String) : Player, MediaPlayer.OnPreparedListener {

    private val mediaPlayer = MediaPlayer()
    /**
     * prepared and released gate every query, so position and duration read 0 until preparation
     * completes.
     */
    private var prepared = false
    private var released = false
    private var playWhenReady = false
    private var surfaceView: SurfaceView? = null
    private val surfaceCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            if (!released) mediaPlayer.setDisplay(holder)
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            if (!released) mediaPlayer.setDisplay(null)
        }
    }

    init {
        try {
            // Any failure while setting up releases the player at once. released then stays true,
            // and the other methods do nothing or return zeros.
            mediaPlayer.setDataSource(context, Uri.parse(url))
            mediaPlayer.isLooping = true
            mediaPlayer.setOnPreparedListener(this)
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            released = true
            mediaPlayer.release()
        }
    }

    /** Draws into the view's surface (null: no picture). */
    fun setSurfaceView(view: SurfaceView?) {
        // Passing the same view again, or calling on a released player, changes nothing.
        if (surfaceView === view || released) return
        surfaceView?.holder?.removeCallback(surfaceCallback)
        surfaceView = view
        view?.holder?.addCallback(surfaceCallback)
        val surface = view?.holder
        // Only a surface that already exists is attached here; otherwise surfaceCreated attaches
        // it later.
        mediaPlayer.setDisplay(if (surface?.surface?.isValid == true) surface else null)
    }

    override fun onPrepared(mp: MediaPlayer) {
        prepared = true
        // Starts playback that was asked for before preparation finished.
        if (playWhenReady && !released) mp.start()
    }

    override fun getPlayWhenReady(): Boolean = playWhenReady

    override fun setPlayWhenReady(playWhenReady: Boolean) {
        this.playWhenReady = playWhenReady
        // Before preparation only the wish is stored, and onPrepared acts on it.
        if (!prepared || released) return
        if (playWhenReady) mediaPlayer.start() else if (mediaPlayer.isPlaying) mediaPlayer.pause()
    }

    fun isPlaying(): Boolean = prepared && !released && mediaPlayer.isPlaying

    override fun getCurrentPosition(): Long = if (prepared && !released) mediaPlayer.currentPosition.toLong() else 0

    override fun getDuration(): Long = if (prepared && !released) mediaPlayer.duration.toLong() else 0

    override fun release() {
        if (released) return
        // Set first so that the surface callbacks stop touching the player.
        released = true
        surfaceView?.holder?.removeCallback(surfaceCallback)
        mediaPlayer.release()
    }
}
