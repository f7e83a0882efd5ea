/*
 * Counts deliveries of the manager alarm in the static ActivityFragment.alarmCount. The first
 * three deliveries each post a reminder notification. The fourth cancels the alarm and resets the
 * count to 0.
 */
package com.dratetia.libraries.clcommunity.utils.alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.dratetia.libraries.clcommunity.ActivityFragment
import cn.branonex.dratetia.utils.NotificationHelper

class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (BAR_ALARM_ACTION == intent.action) {
            ActivityFragment.alarmCount = ActivityFragment.alarmCount + 1
            // The count reaches 4 on the fourth delivery, so the next cycle starts again at 1.
            if (ActivityFragment.alarmCount > 3) {
                AlarmHelper.cancel(context)
                ActivityFragment.alarmCount = 0
            } else {
                // The day figure is twice the count, so the third delivery reads 6.
                NotificationHelper.getInstance(context).showNotification(context, "", "", (ActivityFragment.alarmCount * 2).toString() + "天没有管理您的社群了")
            }
        }
    }

    companion object {
        const val BAR_ALARM_ACTION = "bar_manager_alarm_receiver"
    }
}
