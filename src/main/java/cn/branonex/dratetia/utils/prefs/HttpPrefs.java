/*
 * Stores a network environment choice as an int under envKey in its own SharedPreferences file.
 */
package cn.branonex.dratetia.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存网络接口选择 <br>
 * 
 *
 */
public class HttpPrefs {
	
	private static String prefsName = "dratetia_http_pre";

	public static String envKey = "http_pref_env";

	public static void setEnv(Context ctx, int epx) {
		// A null context skips the write silently.
		if (ctx == null) {
			return;
		}
		SharedPreferences sp = ctx.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(envKey, epx);
		edit.apply();
	}
	
	public static int currentEnv = -1;
}
