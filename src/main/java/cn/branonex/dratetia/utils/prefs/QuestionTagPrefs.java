/*
 * Stores two long time values, a local tag time and a server tag time, in one SharedPreferences
 * file, and uses the application context when the context is null.
 */
package cn.branonex.dratetia.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.branonex.dratetia.app.AppInitializer;

/**
 * 问题向导标签联网获取时间 <br>
 * 
 *
 */
public class QuestionTagPrefs {
	
	public static String tagTimeKey = "pref_tag_time";
	public static String serverTagTimeKey = "pref_server_tag_time";
	private static String prefsName = "dratetia_question_tag_pre";
	
	/**
	 * commit writes synchronously and the result is dropped; setServerTagTime does the same for
	 * its own key.
	 */
	public static void setTagTime(Context ctx, long time) {
		ctx = resolveContext(ctx);
		SharedPreferences sp = ctx.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putLong(tagTimeKey, time);
		edit.commit();
	}
	
	public static void setServerTagTime(Context ctx, long time) {
		ctx = resolveContext(ctx);
		SharedPreferences sp = ctx.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putLong(serverTagTimeKey, time);
		edit.commit();
	}
	
	/**
	 * Returns 0 when nothing is stored, so an unset value cannot be told apart from a stored 0.
	 */
	public static long getServerTagTime(Context ctx) {
		ctx = resolveContext(ctx);
		SharedPreferences sp = ctx.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		return sp.getLong(serverTagTimeKey, 0);
	}

	/**
	 * Has the same default of 0 as getServerTagTime, read from tagTimeKey.
	 */
	public static long getTagTime(Context ctx) {
		ctx = resolveContext(ctx);
		SharedPreferences sp = ctx.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		return sp.getLong(tagTimeKey, 0);
	}

	private static Context resolveContext(Context context) {
		if (context == null) {
			return AppInitializer.getContext();
		}
		return context;
	}
}
