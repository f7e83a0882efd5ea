/*
 * Callers get one fixed channel id back, and on API 26 and later the same call first registers
 * that channel, so the id can be posted with at once.
 */
package com.dratetia.support.compat.notification.channel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The app's one notification channel, made on first use where the system has channels.
 */
public final class ChannelHelper {

    public static final String DEFAULT_CHANNEL_ID = "dratetia_default";
    private static final String DEFAULT_CHANNEL_NAME = "通知";

    private ChannelHelper() {
    }

    public static String getChannelId(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only when the lookup returns null, so repeated calls do no
            // extra work; a null manager skips creation, yet the id is still returned.
            if (manager != null && manager.getNotificationChannel(DEFAULT_CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL_ID,
                        DEFAULT_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        return DEFAULT_CHANNEL_ID;
    }
}
