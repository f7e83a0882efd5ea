/*
 * Keeps one forum group message per group id as five strings (title, image, link, uids and type)
 * in a private SharedPreferences file. Each key is a fixed prefix with the gid appended directly,
 * so for gid "12" the title goes under forum_group_message_content12. Save and clear change all
 * five keys in one commit. Each getter reads one key and returns null when it is absent.
 */
package cn.branonex.dratetia.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 论坛群消息提醒存储 <br>
 * 
 *
 */
public class ForumGroupMessagePrefs {

	/**
	 * Every method opens this file from the given context with no fallback, so the context must be
	 * non-null.
	 */
	private static String prefsName = "dratetia_forum_group_message";

	/**
	 * A second save for the same gid overwrites all five values. A null gid becomes the suffix
	 * "null" through string concatenation.
	 */
	public static void saveForumGroupMessage(Context context, String gid, String pushTitle, String pushImage,
			String pushLink, String pushUids, String type) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("forum_group_message_content" + gid, pushTitle);
		edit.putString("forum_group_message_image" + gid, pushImage);
		edit.putString("forum_group_message_link" + gid, pushLink);
		edit.putString("forum_group_message_uids" + gid, pushUids);
		edit.putString("forum_group_message_type" + gid, type);
		edit.commit();
	}

	/**
	 * Removes the same five keys that save writes, so every getter returns null for that gid
	 * afterwards.
	 */
	public static void clearForumGroupMessage(Context context, String gid) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.remove("forum_group_message_content" + gid);
		edit.remove("forum_group_message_image" + gid);
		edit.remove("forum_group_message_link" + gid);
		edit.remove("forum_group_message_uids" + gid);
		edit.remove("forum_group_message_type" + gid);
		edit.commit();
	}

	public static String getForumGroupContent(Context context, String gid) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getString("forum_group_message_content" + gid, null);
	}

	public static String getForumGroupImage(Context context, String gid) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getString("forum_group_message_image" + gid, null);
	}

	public static String getForumGroupLink(Context context, String gid) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getString("forum_group_message_link" + gid, null);
	}

	public static String getForumGroupType(Context context, String gid) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getString("forum_group_message_type" + gid, null);
	}

	public static String getForumGroupUids(Context context, String gid) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getString("forum_group_message_uids" + gid, null);
	}

}
