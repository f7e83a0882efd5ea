/*
 * Stores two SharedPreferences entries for each forum section in one private file:
 * "updated_<section>" with the last updated_at and "data_<section>" with the section list as JSON.
 * The four section constants feed shared private helpers, and each public method only picks a
 * section.
 */
package com.dratetia.libraries.clforum.utils.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.libraries.clforum.model.forum.ForumListData;
import com.google.gson.Gson;

/**
 * The forum sections' operation lists cached at start (as JSON), each with the updated_at that the
 * next request sends ("0" before the first).
 */
public final class ForumCache {
    private static final String PREFS = "clforum_cache";
    private static final String BALANCE_FORUM = "balance_forum";
    private static final String CAR_FRIEND = "car_friend";
    private static final String INQUIRY_FORUM = "inquiry_forum";
    private static final String SERVICE_FORUM = "service_forum";
    /**
     * One Gson instance serves every save.
     */
    private static final Gson GSON = new Gson();

    private ForumCache() {
    }

    private static SharedPreferences prefs(Context context) {
        // The application context means the call holds no reference to a short-lived caller such
        // as an activity.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String getUpdatedAt(Context context, String section) {
        // Defaults to "0" for a section never saved, so getCarFriendUpdatedAt reads key
        // "updated_car_friend" and gives "0" on first start.
        return prefs(context).getString("updated_" + section, "0");
    }

    private static void saveUpdatedAt(Context context, String section, String updatedAt) {
        // apply writes the file in the background, but a read right after it already sees the new
        // value.
        prefs(context).edit().putString("updated_" + section, updatedAt).apply();
    }

    private static void saveData(Context context, String section, ForumListData data) {
        // A null data is stored as the JSON text "null".
        prefs(context).edit().putString("data_" + section, GSON.toJson(data)).apply();
    }

    /**
     * These public methods differ only in the section name they pass to the helpers.
     */
    public static String getBalanceForumUpdatedAt(Context context) {
        return getUpdatedAt(context, BALANCE_FORUM);
    }

    public static void saveBalanceForumUpdatedAt(Context context, String updatedAt) {
        saveUpdatedAt(context, BALANCE_FORUM, updatedAt);
    }

    public static void saveBalanceForumData(Context context, ForumListData data) {
        saveData(context, BALANCE_FORUM, data);
    }

    public static String getCarFriendUpdatedAt(Context context) {
        return getUpdatedAt(context, CAR_FRIEND);
    }

    public static void saveCarFriendUpdatedAt(Context context, String updatedAt) {
        saveUpdatedAt(context, CAR_FRIEND, updatedAt);
    }

    public static void saveCarFriendData(Context context, ForumListData data) {
        saveData(context, CAR_FRIEND, data);
    }

    public static String getInquiryForumUpdatedAt(Context context) {
        return getUpdatedAt(context, INQUIRY_FORUM);
    }

    public static void saveInquiryForumUpdatedAt(Context context, String updatedAt) {
        saveUpdatedAt(context, INQUIRY_FORUM, updatedAt);
    }

    public static void saveInquiryForumData(Context context, ForumListData data) {
        saveData(context, INQUIRY_FORUM, data);
    }

    public static String getServiceForumUpdatedAt(Context context) {
        return getUpdatedAt(context, SERVICE_FORUM);
    }

    public static void saveServiceForumUpdatedAt(Context context, String updatedAt) {
        saveUpdatedAt(context, SERVICE_FORUM, updatedAt);
    }

    public static void saveServiceForumData(Context context, ForumListData data) {
        saveData(context, SERVICE_FORUM, data);
    }
}
