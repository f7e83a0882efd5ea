/*
 * Stores send-screen settings in one private SharedPreferences file named by prefsFileName: the
 * last chosen forum's name and fid, an at-user string and an upload-city flag. The forum pair is
 * written with commit, which blocks and returns whether the write succeeded, while the other
 * setters use apply and return at once. Getters fall back to null for the forum values, "" for the
 * at-user and true for upload-city.
 */
package com.branonex.libries.topic.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SendPrefs {

    /**
     * These are public and not final, so reassigning them sends every later read and write to
     * another file or key.
     */
    public static String prefsFileName = "send_common_status";
    public static String atUserKey = "prefs_at_user";

    /**
     * 存储用户最后一次选择发布的论坛信息.
     */
    public static boolean saveDefaultForum(Context context, String forumName, String forumFid) {
        context = checkContext(context);
        SharedPreferences prefs = context.getSharedPreferences(SendPrefs.prefsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // Both forum values go into one edit, so they are saved together or not at all.
        edit.putString("send_topic_default_forum_name", forumName);
        edit.putString("send_topic_default_forum_fid", forumFid);
        return edit.commit();
    }

    public static String getDefaultForumFid(Context context) {
        context = checkContext(context);
        SharedPreferences prefs = context.getSharedPreferences(SendPrefs.prefsFileName, Context.MODE_PRIVATE);
        return prefs.getString("send_topic_default_forum_fid", null);
    }

    public static String getDefaultForumName(Context context) {
        context = checkContext(context);
        SharedPreferences prefs = context.getSharedPreferences(SendPrefs.prefsFileName, Context.MODE_PRIVATE);
        return prefs.getString("send_topic_default_forum_name", null);
    }

    /**
     * Returns its argument unchanged; every accessor passes its context through it.
     */
    private static Context checkContext(Context context) {
        return context;
    }

    public static boolean isUploadCity(Context context) {
        context = checkContext(context);
        SharedPreferences prefs = context.getSharedPreferences(SendPrefs.prefsFileName, Context.MODE_PRIVATE);
        return prefs.getBoolean("send_topic_upload_city", true);
    }

    public static void saveAtUser(Context context, String user) {
        context = checkContext(context);
        SharedPreferences prefs = context.getSharedPreferences(SendPrefs.prefsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(atUserKey, user);
        edit.apply();
    }

    public static String getAtUser(Context context) {
        context = checkContext(context);
        SharedPreferences prefs = context.getSharedPreferences(SendPrefs.prefsFileName, Context.MODE_PRIVATE);
        return prefs.getString(atUserKey,"");
    }

    public static void setUploadCity(Context context, boolean upload) {
        context = checkContext(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences(SendPrefs.prefsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("send_topic_upload_city", upload).apply();
    }

}
