package com.dratetia.support.ad.utils

import android.util.Log

/**
 * Debug log of the ad module.
 */
object DebugLogger {
    private const val TAG = "CLAd"

    @JvmStatic
    fun log(message: String) {
        Log.d(TAG, message)
    }
}
