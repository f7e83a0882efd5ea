package com.dratetia.libries.clvideolist.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import com.google.android.exoplayer2.Player

/**
 * The thin bar under a playing video: while shown it reads the player's position every 200 ms
 * and shows it as a share of the video's length.
 */
class TimerProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    private var player: Player? = null

    private val tick = object : Runnable {
        override fun run() {
            val p = player ?: return
            val duration = p.duration
            progress = if (duration > 0) (p.currentPosition * max / duration).toInt() else 0
            postDelayed(this, 200)
        }
    }

    init {
        max = 1000
    }

    fun bind(player: Player?) {
        this.player = player
        progress = 0
        removeCallbacks(tick)
        if (player != null && isAttachedToWindow) post(tick)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (player != null) post(tick)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(tick)
        super.onDetachedFromWindow()
    }
}
