package com.dratetia.libraries.clinfo.utils.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.libraries.clinfo.model.info.BannerModel2;
import com.google.gson.Gson;

/**
 * The information pages' cache: each category's operation banners (as JSON) and their
 * updated_at, so a feed shows the last banners at once and asks only for newer ones.
 */
public final class InfoCacheUtil {
    private static final String PREFS = "clinfo_cache";
    private static final Gson GSON = new Gson();

    private InfoCacheUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveBanner(Context context, BannerModel2 banner, String cateName) {
        if (context == null || banner == null) return;
        prefs(context).edit().putString("banner_" + cateName, GSON.toJson(banner)).apply();
    }

    /** The category's cached banners, or null. */
    public static BannerModel2 getBanner(Context context, String cateName) {
        if (context == null) return null;
        String json = prefs(context).getString("banner_" + cateName, null);
        if (json == null) return null;
        try {
            return GSON.fromJson(json, BannerModel2.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static BannerModel2 getCachedBanner(Context context, String cateName) {
        return getBanner(context, cateName);
    }

    public static void saveUpdatedAt(Context context, String updatedAt, String cateName) {
        if (context == null) return;
        prefs(context).edit().putString("updated_" + cateName, updatedAt).apply();
    }

    /** The updated_at of the category's cached banners, or "0". */
    public static String getUpdatedAt(Context context, String cateName) {
        if (context == null) return "0";
        return prefs(context).getString("updated_" + cateName, "0");
    }

    /** Whether the detail pages' follow prompt has been shown already. */
    public static boolean isCached(Context context) {
        return context != null && prefs(context).getBoolean("follow_popup_shown", false);
    }
}
