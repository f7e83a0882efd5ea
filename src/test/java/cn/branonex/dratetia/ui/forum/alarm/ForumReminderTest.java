package cn.branonex.dratetia.ui.forum.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.branonex.dratetia.app.AppInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The forum managers' reminder: the alarm goes off every two days, through the receiver the
 * manifest names; it reminds three times (2, 4, 6 days) and then stops.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumReminderTest {

    @Test
    public void remindsThreeTimesEveryTwoDaysThenStops() {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.channelMode = 0;
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        AlarmScheduler.updateAlarm(app, 1000L, 172800000L, false);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(172800000L, alarm.getIntervalMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // The host delivers it to the receiver the manifest declares.
        assertEquals(AlarmReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(fired, 0).get(0).activityInfo.name);

        for (int day = 2; day <= 6; day += 2) {
            new AlarmReceiver().onReceive(app, fired);
            Notification last = shadowOf(notifications).getAllNotifications()
                    .get(shadowOf(notifications).getAllNotifications().size() - 1);
            assertEquals("您已经" + day + "天没有管理您的车轮会了", shadowOf(last).getContentText().toString());
        }
        // The fourth time cancels the alarm and starts the count again; nothing more is shown.
        new AlarmReceiver().onReceive(app, fired);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertEquals(0, AppInitializer.channelMode);
        assertEquals(3, shadowOf(notifications).getAllNotifications().size());

        // Another broadcast is not a reminder.
        new AlarmReceiver().onReceive(app, new Intent("other"));
        assertEquals(0, AppInitializer.channelMode);
    }
}
