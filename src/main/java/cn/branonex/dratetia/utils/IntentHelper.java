/*
 * Starts activities with the app's source extras and reads those extras back. startStartPage and
 * startActivityWithExtras add FLAG_ACTIVITY_NEW_TASK when given an Application context.
 * handleFromIntent opens the _from_url_ link in the browser screen when the intent carries a
 * positive _from_ value.
 */
package cn.branonex.dratetia.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.ui.StartPageActivity;

public final class IntentHelper {

	/**
	 * 统一启动方式
	 *
	 * @param from
	 * @param url
	 */
	public static void startStartPage(Context context, int from,
			String url) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, StartPageActivity.class);
		// An Application context has no task of its own, so the new-task flag is set. Other
		// contexts, services included, get no flag here.
		if (context instanceof Application) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("_from_", from);
		intent.putExtra("_from_url_", url);
		context.startActivity(intent);
	}

	/**
	 * 带参数下传启动目标activity
	 *
	 * @param context
	 * @param intent
	 */
	public static void startActivityWithExtras(Context context,
			Intent intent, Class<? extends Activity> targetActivityClz) {
		if (context == null || intent == null) {
			return;
		}

		Intent newIntent = new Intent(context, targetActivityClz);
		if (context instanceof Application) {
			newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// Copies every extra of the given intent onto a fresh intent for the target; its action,
		// data and flags are not carried over.
		newIntent.putExtras(intent);
		context.startActivity(newIntent);
	}

	/**
	 * 处理页面intent from
	 *
	 * @param intent
	 */
	public static void handleFromIntent(Context context, Intent intent) {
		if (context == null) {
			return;
		}

		// Unlike isFromSource and isNotificationIntent, this reads the intent without a null
		// check. A missing _from_ counts as 0 and opens nothing.
		int mFrom = intent.getIntExtra("_from_", 0);
		String mFromUrl = intent.getStringExtra("_from_url_");
		if (mFrom > 0 && !TextUtils.isEmpty(mFromUrl)) {
			CommonBrowserActivity.openNewsUrl(context, mFromUrl);
		}
	}

	public static boolean isFromSource(Intent intent, int source) {
		if (intent == null) {
			return false;
		}

		int mFrom = intent.getIntExtra("_from_", 0);
		return mFrom == source;
	}

	/**
	 * 是否是通知消息
	 *
	 * @param intent
	 * @return
	 */
	public static boolean isNotificationIntent(Intent intent) {
		if (intent == null) {
			return false;
		}

		// Both extras must be present, and their values are not checked.
		return intent.hasExtra("msgId")
				&& intent.hasExtra("notificationActionType");
	}
}
