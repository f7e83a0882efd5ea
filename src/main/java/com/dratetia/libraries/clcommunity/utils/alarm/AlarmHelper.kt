/*
 * Schedules and cancels a broadcast to AlarmReceiver that repeats every two days. start and cancel
 * build the same PendingIntent (same receiver, action and request code 0), so cancel removes the
 * alarm that start set.
 */
package com.dratetia.libraries.clcommunity.utils.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

/**
 * 提醒管理车轮会的闹钟：每两天一次，由 [AlarmReceiver] 接收
 */
object AlarmHelper {

    /**
     * 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms.
     */
    private const val INTERVAL = 2 * 24 * 60 * 60 * 1000L

    private fun pendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, AlarmReceiver::class.java)
        intent.action = AlarmReceiver.BAR_ALARM_ACTION
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    @JvmStatic
    fun start(context: Context) {
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // RTC follows wall-clock time and does not wake the device; the first alarm comes one
        // interval from now, not at once.
        manager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + INTERVAL, INTERVAL, pendingIntent(context))
    }

    @JvmStatic
    fun cancel(context: Context) {
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        manager.cancel(pendingIntent(context))
    }
}
