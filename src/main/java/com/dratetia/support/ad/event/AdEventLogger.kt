package com.dratetia.support.ad.event

import android.util.Log

/**
 * Log of what happens to each ad slot (requests, results, shows, clicks).
 */
object AdEventLogger {
    private const val TAG = "CLAdEvent"

    @JvmStatic
    fun log(vararg parts: Any?) {
        Log.i(TAG, parts.joinToString(" "))
    }
}
