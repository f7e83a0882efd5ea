/*
 * Keeps two settings in one SharedPreferences file: an image flag read by isImageEnabled, and a
 * long refresh time written and read by the car-type methods. A null context becomes the
 * application context.
 */
package cn.branonex.dratetia.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.branonex.dratetia.app.AppInitializer;

public class SettingConfigPrefs {

	private static String prefsName = "setting_config_prefs";
	private static String hasImgKey = "setting_config_has_img";
	private static String refreshCarTypeTimeKey = "refresh_car_type_time";

	/**
	 * time is a boxed Long that putLong unboxes, so a null time throws NullPointerException.
	 */
	public static void setRefreshCarTypeTime(Context context, Long time) {
		context = resolveContext(context);
		SharedPreferences sp = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor localEditor = sp.edit();
		localEditor.putLong(refreshCarTypeTimeKey, time);
		localEditor.commit();
	}

	private static Context resolveContext(Context context) {
		if (context == null) {
			return AppInitializer.getContext();
		}
		return context;
	}

	public static boolean isImageEnabled(Context context) {
		context = resolveContext(context);
		SharedPreferences sp = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		// Reads false until something stores true under hasImgKey.
		return sp.getBoolean(hasImgKey, false);
	}

	public static long getRefreshCarTypeTime(Context context) {
		context = resolveContext(context);
		SharedPreferences sp = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		// Returns 0 when no refresh time has been stored.
		return sp.getLong(refreshCarTypeTimeKey, 0);
	}
}
