package com.dratetia.support.ad.utils

import android.os.Handler
import android.os.Looper
import com.dratetia.support.ad.config.AdLoadConfig

/**
 * The rotation countdown of an ad slot: [start] counts down for an ad id and calls back with that
 * id when the time is up. One countdown runs at a time; [stop] pauses it, [restart] resumes the
 * last one, [cancel] and [clear] drop it.
 */
class TimeCounter(private val onFinished: (String) -> Unit) {
    private val handler = Handler(Looper.getMainLooper())
    private var currentId: String? = null
    private val tick = Runnable {
        currentId?.let(onFinished)
    }

    fun start(id: String, delayMillis: Long = AdLoadConfig.getRotationInterval()) {
        handler.removeCallbacks(tick)
        currentId = id
        handler.postDelayed(tick, delayMillis)
    }

    fun stop() {
        handler.removeCallbacks(tick)
    }

    fun restart() {
        currentId?.let { start(it) }
    }

    fun reset() {
        stop()
        currentId = null
    }

    fun clear() = reset()

    fun cancel() = reset()
}
