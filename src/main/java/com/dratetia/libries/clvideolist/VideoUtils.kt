package com.dratetia.libries.clvideolist

/** Video helpers of the lists. */
object VideoUtils {

    /** A length in milliseconds as m:ss, or h:mm:ss from one hour; null for a negative length. */
    @JvmStatic
    fun formatDuration(millis: Long): String? {
        if (millis < 0) return null
        val seconds = millis / 1000
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%d:%02d", m, s)
    }
}
