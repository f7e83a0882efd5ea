package com.dratetia.libraries.clinfo.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Number and time formats of the information pages. */
object ClInfoTimeFormatter {

    /** The number in s, or 0 (type codes and counts come as strings). */
    @JvmStatic
    fun toInt(s: String?): Int = toIntOrDefault(s, 0)

    @JvmStatic
    fun parseType(s: String?): Int = toIntOrDefault(s, 0)

    @JvmStatic
    fun parseInt(s: String?): Int = toIntOrDefault(s, 0)

    @JvmStatic
    fun parseIntOrDefault(s: String?, default: Int): Int = toIntOrDefault(s, default)

    @JvmStatic
    fun toIntOrDefault(s: String?, default: Int): Int = s?.trim()?.toIntOrNull() ?: default

    /**
     * A time (seconds since 1970, or milliseconds) as the pages show it: under a minute "刚刚",
     * under an hour "N分钟前", under a day "N小时前", this year "MM-dd HH:mm", else "yyyy-MM-dd".
     */
    @JvmStatic
    fun formatTime(time: Long?): String {
        if (time == null || time <= 0) return ""
        val millis = if (time < 100000000000L) time * 1000 else time
        val now = System.currentTimeMillis()
        val diff = now - millis
        return when {
            diff < 60 * 1000L -> "刚刚"
            diff < 60 * 60 * 1000L -> "${diff / 60000}分钟前"
            diff < 24 * 60 * 60 * 1000L -> "${diff / 3600000}小时前"
            SimpleDateFormat("yyyy", Locale.CHINA).format(Date(millis)) == SimpleDateFormat("yyyy", Locale.CHINA).format(Date(now)) ->
                SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(millis))
            else -> SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(millis))
        }
    }
}
