/*
 * Schedules or cancels one repeating RTC_WAKEUP broadcast to AlarmReceiver. Both paths use the
 * same intent and REQUEST_CODE, so a cancel matches the alarm that was set.
 */
package cn.branonex.dratetia.ui.forum.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmScheduler {

    public static int REQUEST_CODE = 1;

    public static void cancelAlarm(Context context) {
        updateAlarm(context, 0L, 0L, true);
    }

    /**
     * startAt is wall-clock time in milliseconds and interval is the repeat period in
     * milliseconds; both are ignored when isCancel is true.
     */
    public static void updateAlarm(Context context, long startAt, long interval, boolean isCancel) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("bar_manager_alarm_receiver");
        // Same component, action and request code as the scheduling call, so AlarmManager.cancel
        // finds the matching PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (isCancel) {
            alarmManager.cancel(pendingIntent);
        } else {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startAt, interval, pendingIntent);
        }
    }
}
