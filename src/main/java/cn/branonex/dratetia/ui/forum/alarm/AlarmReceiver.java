/*
 * Counts repeated manager-reminder alarms and posts a notification for each one. From the third
 * notification on, the next alarm cancels the schedule and resets the counter.
 */
package cn.branonex.dratetia.ui.forum.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.utils.NotificationHelper;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("bar_manager_alarm_receiver".equals(intent.getAction())) {
            // channelMode is a shared static counter. Alarms 1 to 3 post messages with 2, 4 and 6
            // days. The fourth alarm takes it to 4, which cancels the alarm and resets it to 0.
            AppInitializer.channelMode++;
            if(AppInitializer.channelMode>3){
                AlarmScheduler.cancelAlarm(context);
                AppInitializer.channelMode=0;
            }else {
                NotificationHelper notificationHelper = NotificationHelper.getInstance(context);
                String msg = "您已经" + AppInitializer.channelMode*2 + "天没有管理您的车轮会了";
                notificationHelper.showNotification(context, "车轮社区", "车轮社区提醒", msg);
            }
        }
    }
}
