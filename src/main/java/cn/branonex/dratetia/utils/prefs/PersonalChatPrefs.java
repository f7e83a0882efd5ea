/*
 * Stores a do-not-disturb flag per user id, under the key dndKeyPrefix + "_" + userId.
 */
package cn.branonex.dratetia.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 个人聊天设置 <br>
 * 
 *
 */
public class PersonalChatPrefs {
	
	public static String dndKeyPrefix = "pref_presonal_chat_donot_disturb_mode";
	
	private static String prefsName = "dratetia_presonal_chat_pre";

	/**
	 * Needs a non-null context; commit writes synchronously and its result is dropped.
	 */
	public static void setDoNotDisturb(Context ctx, String userId, boolean isDND) {
		SharedPreferences sp = ctx.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(dndKeyPrefix + "_" + userId, isDND);
		edit.commit();
	}

	/**
	 * Returns false for a null context or for a user never stored, so the flag reads off unless
	 * true was saved.
	 */
	public static boolean isDoNotDisturb(Context ctx, String userId) {
		if (ctx == null) {
			return false;
		}
		SharedPreferences sp = ctx.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		return sp.getBoolean(dndKeyPrefix + "_" + userId, false);
	}
}
