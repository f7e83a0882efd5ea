package cn.branonex.dratetia.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Badges and one-time tips, in the "badge_storage" file: the badge time last seen per entry
 * (-1 when none was), and per tip whether it is still to be shown (true until marked seen).
 */
public final class BadgeStorage {

    private BadgeStorage() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("badge_storage", Context.MODE_PRIVATE);
    }

    public static void saveBadgeTime(Context context, String key, long time) {
        prefs(context).edit().putLong("badge_" + key, time).apply();
    }

    public static long getBadgeTime(Context context, String key) {
        return prefs(context).getLong("badge_" + key, -1L);
    }

    public static boolean getFlag(Context context, String key) {
        return prefs(context).getBoolean(key, true);
    }

    public static void setFlag(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean isTipEnabled(Context context, String key) {
        return getFlag(context, key);
    }

    public static void setTipEnabled(Context context, String key, boolean enabled) {
        setFlag(context, key, enabled);
    }

    public static boolean needShowTip(Context context, String key) {
        return getFlag(context, key);
    }

    public static boolean shouldShow(Context context, String key) {
        return getFlag(context, key);
    }

    public static void markSeen(Context context, String key) {
        setFlag(context, key, false);
    }
}
