/*
 * Turns a server timestamp into a relative label or a calendar date, by comparing it with the
 * current clock.
 */
package com.dratetia.libraries.clcommunity.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 发布时间的显示；时间为秒（服务器的 ctime），也接受毫秒
 */
object TimeFormatter {

    /**
     * 一分钟内 "刚刚"，一小时内 "x分钟前"，一天内 "x小时前"，今年内 "MM-dd"，更早 "yyyy-MM-dd"；空或 0 为 ""
     */
    @JvmStatic
    fun format(time: Long?): String {
        if (time == null || time <= 0) return ""
        // Values below 100000000000 are taken as seconds and multiplied by 1000; larger values are
        // treated as milliseconds already.
        val millis = if (time < 100000000000L) time * 1000 else time
        val now = System.currentTimeMillis()
        val diff = now - millis
        // A timestamp in the future makes diff negative, so it also shows 刚刚.
        if (diff < 60 * 1000L) return "刚刚"
        // Minutes and hours are truncated: a diff of 150000 ms gives 2分钟前.
        if (diff < 60 * 60 * 1000L) return "${diff / (60 * 1000L)}分钟前"
        if (diff < 24 * 60 * 60 * 1000L) return "${diff / (60 * 60 * 1000L)}小时前"
        val then = Calendar.getInstance().apply { timeInMillis = millis }
        val current = Calendar.getInstance().apply { timeInMillis = now }
        // The year comparison and the formatting both use the device's default time zone.
        val pattern = if (then.get(Calendar.YEAR) == current.get(Calendar.YEAR)) "MM-dd" else "yyyy-MM-dd"
        return SimpleDateFormat(pattern, Locale.CHINA).format(Date(millis))
    }

    @JvmStatic
    fun format(time: Int): String = format(time.toLong())

    @JvmStatic
    fun formatTime(time: Long?): String = format(time)
}
