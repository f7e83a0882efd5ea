/*
 * Posts simple notifications through a shared NotificationManager. showNotification builds each
 * one with buildNotification and posts it under an id that goes up by one per call. A new
 * notification therefore sits beside earlier ones instead of replacing them.
 */
package cn.branonex.dratetia.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import cn.branonex.dratetia.R;

public class NotificationHelper {
	/**
	 * The singleton keeps the manager fetched from the first context. The id counter belongs to
	 * that instance, starts at 1 and lives only in memory.
	 */
	private static NotificationHelper instance;
	private NotificationManager notificationManager;
	private int notificationId = 1;

	/**
	 * 提示信息
	 *
	 * @param context
	 */
	private NotificationHelper(Context context) {
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 实例化
	 *
	 * @param context
	 * @return
	 */
	public static NotificationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationHelper(context);
		}
		return instance;
	}

	/**
	 * 构建通知
	 *
	 * @param context
	 * @param tickerText
	 * @param contentTitle
	 * @param contentText
	 * @return
	 */
	public NotificationCompat.Builder buildNotification(Context context, String tickerText,
			String contentTitle, String contentText) {
		Intent intent = new Intent();
		// Every call uses request code 1 and an empty intent. FLAG_IMMUTABLE supplies the
		// mutability flag that newer Android versions require on PendingIntents.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 1,
				intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

		// Build the notification object
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setWhen(System.currentTimeMillis() - 2400000)
				.setContentText(contentText)
				.setContentTitle(contentTitle)
				.setSmallIcon(R.drawable.ic_stat_twitter)
				.setLargeIcon(
						BitmapFactory.decodeResource(context.getResources(),
								R.drawable.ic_stat_twitter))
				.setAutoCancel(true)
                .setTicker(tickerText)
				.setContentIntent(pendingIntent).setDefaults(NotificationCompat.DEFAULT_LIGHTS);
		// The displayed time is set 2,400,000 ms (forty minutes) before now. The builder is
		// returned unposted, so callers can adjust it before build().
		return builder;
	}

	/**
	 * 提示通知
	 *
	 * @param context
	 * @param tickerText
	 * @param contentTitle
	 * @param contentText
	 */
	public void showNotification(Context context, String tickerText,
			String contentTitle, String contentText) {
		NotificationCompat.Builder builder = buildNotification(context,
				tickerText, contentTitle, contentText);
		notificationManager.notify(notificationId, builder.build());
		// Incrementing after notify gives the next call a new id.
		notificationId++;
	}
}
