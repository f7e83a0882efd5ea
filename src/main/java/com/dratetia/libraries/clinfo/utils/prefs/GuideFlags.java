package com.dratetia.libraries.clinfo.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.libraries.clinfo.ClInfoConfig;

/** The information pages' remembered flags: when each category was last refreshed, and the flash guide. */
public final class GuideFlags {
    private static final String PREFS = "clinfo_guide";
    private static final String KEY_FLASH_GUIDE = "flash_guide_show";

    private GuideFlags() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Now, as the last refresh of the category. */
    public static void saveRefreshTime(Context context, String cateId) {
        if (context == null) return;
        prefs(context).edit().putLong("refresh_" + cateId, System.currentTimeMillis()).apply();
    }

    /** When the category was last refreshed (ms), or 0. */
    public static long getRefreshTime(Context context, String cateId) {
        if (context == null) return 0;
        return prefs(context).getLong("refresh_" + cateId, 0);
    }

    /** Whether the flash guide is still to be shown (true until it was). */
    public static boolean getFlashGuideShown() {
        return prefs(ClInfoConfig.getAppContext()).getBoolean(KEY_FLASH_GUIDE, true);
    }

    public static void setFlashGuideShown(boolean show) {
        prefs(ClInfoConfig.getAppContext()).edit().putBoolean(KEY_FLASH_GUIDE, show).apply();
    }
}
