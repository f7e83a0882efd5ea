/*
 * Holds per-type notification switches in one SharedPreferences file. Each setter commits a
 * boolean under a fixed key and returns whether the save succeeded. Each is...Enabled getter reads
 * that key through getBoolean with its own default. getNotifyFlags reads seven of the same keys
 * and packs them into an int mask. Every method falls back to the application context when the
 * context is null.
 */
package cn.branonex.dratetia.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.branonex.dratetia.app.AppInitializer;

/**
 * 消息提醒设置 <br>
 * 
 *
 */
public class NotifyStatusPrefs {

	/**
	 * The setters, the getters and getNotifyFlags all share this file, so keys and defaults must
	 * stay matched across them.
	 */
	private static String prefsName = "dratetia_notify_status";

	/**
	 * Writes new_reply, which isNewReplyEnabled and bit 0x8 of getNotifyFlags read back.
	 */
	public static boolean setNewReply(Context context, boolean on) {
		context = resolveContext(context);
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor localEditor = sp.edit();
		localEditor.putBoolean("new_reply", on);
		return localEditor.commit();
	}

	/**
	 * Writes new_like, the only switch whose read default is false.
	 */
	public static boolean setNewLike(Context context, boolean on) {
		context = resolveContext(context);
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor localEditor = sp.edit();
		localEditor.putBoolean("new_like", on);
		return localEditor.commit();
	}

	/**
	 * Writes the key "system", which isSystemMsgEnabled and bit 0x4 of getNotifyFlags read.
	 */
	public static boolean setSystemMsg(Context context, boolean on) {
		context = resolveContext(context);
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor localEditor = sp.edit();
		localEditor.putBoolean("system", on);
		return localEditor.commit();
	}

	/**
	 * activity_msg corresponds to bit 0x100 in getNotifyFlags.
	 */
	public static boolean setActivityMsg(Context context, boolean on) {
		context = resolveContext(context);
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor localEditor = sp.edit();
		localEditor.putBoolean("activity_msg", on);
		return localEditor.commit();
	}

	/**
	 * dratetia_hui_msg corresponds to bit 0x40 in getNotifyFlags.
	 */
	public static boolean setDratetiaHuiMsg(Context context, boolean on) {
		context = resolveContext(context);
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor localEditor = sp.edit();
		localEditor.putBoolean("dratetia_hui_msg", on);
		return localEditor.commit();
	}

	/**
	 * question_msg corresponds to bit 0x200 in getNotifyFlags.
	 */
	public static boolean setQuestionMsg(Context context, boolean on) {
		context = resolveContext(context);
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor localEditor = sp.edit();
		localEditor.putBoolean("question_msg", on);
		return localEditor.commit();
	}

	/**
	 * pushIm feeds both isPushImEnabled and bit 0x20 of getNotifyFlags.
	 */
	public static boolean setPushIm(Context context, boolean on) {
		context = resolveContext(context);
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor localEditor = sp.edit();
		localEditor.putBoolean("pushIm", on);
		return localEditor.commit();
	}

	/**
	 * pushImDetail, pushStrangerMsg, imVibrate and imSound have getters here but no bit in
	 * getNotifyFlags.
	 */
	public static boolean setPushImDetail(Context context, boolean on) {
		context = resolveContext(context);
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor localEditor = sp.edit();
		localEditor.putBoolean("pushImDetail", on);
		return localEditor.commit();
	}

	public static boolean setPushStrangerMsg(Context context, boolean on) {
		context = resolveContext(context);
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor localEditor = sp.edit();
		localEditor.putBoolean("pushStrangerMsg", on);
		return localEditor.commit();
	}

	public static boolean setImVibrate(Context context, boolean on) {
		context = resolveContext(context);
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor localEditor = sp.edit();
		localEditor.putBoolean("imVibrate", on);
		return localEditor.commit();
	}

	public static boolean setImSound(Context context, boolean on) {
		context = resolveContext(context);
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor localEditor = sp.edit();
		localEditor.putBoolean("imSound", on);
		return localEditor.commit();
	}

	/**
	 * This is the single read path for the is...Enabled getters; defaultValue is what a key that
	 * was never written returns.
	 */
	private static boolean getBoolean(Context context, String key, boolean defaultValue) {
		context = resolveContext(context);
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defaultValue);
	}

	/**
	 * Defaults to true, so this switch reads as on until a setter stores false.
	 */
	public static boolean isDratetiaHuiMsgEnabled(Context context) {
		return getBoolean(context, "dratetia_hui_msg", true);
	}

	public static boolean isImSoundEnabled(Context context) {
		return getBoolean(context, "imSound", true);
	}

	public static boolean isNewReplyEnabled(Context context) {
		return getBoolean(context, "new_reply", true);
	}

	public static boolean isPushImEnabled(Context context) {
		return getBoolean(context, "pushIm", true);
	}

	public static boolean isPushStrangerMsgEnabled(Context context) {
		return getBoolean(context, "pushStrangerMsg", true);
	}

	public static boolean isQuestionMsgEnabled(Context context) {
		return getBoolean(context, "question_msg", true);
	}

	public static boolean isActivityMsgEnabled(Context context) {
		return getBoolean(context, "activity_msg", true);
	}

	public static boolean isSystemMsgEnabled(Context context) {
		return getBoolean(context, "system", true);
	}

	public static boolean isImVibrateEnabled(Context context) {
		return getBoolean(context, "imVibrate", true);
	}

	/**
	 * Defaults to false, unlike every other getter here.
	 */
	public static boolean isNewLikeEnabled(Context context) {
		return getBoolean(context, "new_like", false);
	}

	public static boolean isPushImDetailEnabled(Context context) {
		return getBoolean(context, "pushImDetail", true);
	}

	private static Context resolveContext(Context context) {
		if (context == null) {
			return AppInitializer.getContext();
		}
		return context;
	}

	// combines the enabled notification types into a bit mask
	public static int getNotifyFlags(Context context) {
		context = resolveContext(context);
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Each switch adds its own bit when on. The defaults repeat those of the matching getters,
		// so an unset key gives the same answer both ways.
		int newReplyF = sp.getBoolean("new_reply", true) ? 0x8 : 0;
		int newLikeF = sp.getBoolean("new_like", false) ? 0x10 : 0;
		int newSystem = sp.getBoolean("system", true) ? 0x4 : 0;
		int newIm = sp.getBoolean("pushIm", true) ? 0x20 : 0;
		int newHui = sp.getBoolean("dratetia_hui_msg", true) ? 0x40 : 0;
		int newActivity = sp.getBoolean("activity_msg", true) ? 0x100 : 0;
		int newQuestion = sp.getBoolean("question_msg", true) ? 0x200 : 0;
		// With nothing stored, every switch but new_like is on: 0x8|0x4|0x20|0x40|0x100|0x200 =
		// 0x36C (876). Turning new_like on adds 0x10, giving 0x37C.
		return newReplyF | newLikeF | newSystem | newIm | newHui | newActivity | newQuestion;
	}
}
