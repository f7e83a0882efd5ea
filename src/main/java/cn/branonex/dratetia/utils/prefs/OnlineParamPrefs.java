/*
 * Saves a tab tag string under "tabTag" in its own SharedPreferences file, using the application
 * context when none is given.
 */
package cn.branonex.dratetia.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.branonex.dratetia.app.AppInitializer;

/**
 * 保存联网参数 <br>
 *
 */
public class OnlineParamPrefs {

	private static String prefsName = "dratetia_online_params";

	public static void saveTabTag(Context context, String tabTag) {
		if (context == null) {
			context = AppInitializer.getContext();
		}
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("tabTag", tabTag);
		// apply saves in the background and returns no result.
		edit.apply();
	}


}
