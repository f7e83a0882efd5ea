package cn.branonex.dratetia.ui.discovery.tools.queryviolation.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The violation query's own settings: when the city list and its config were last fetched and
 * checked, when the push token was last sent, and whether violation pushes are on.
 */
public final class ViolationPrefs {

    private static final String NAME = "violation_query";

    /** Server time of the city list stored by the region picker. */
    public static final String KEY_UPDATE_TIME = "city_list_update_time";
    /** When the region picker last fetched the city list. */
    public static final String KEY_REFRESH_TIME = "city_list_refresh_time";
    /** When the violation screen last checked the city config. */
    public static final String KEY_CONFIG_CHECK_TIME = "config_check_time";
    /** When the push token was last sent. */
    public static final String KEY_TOKEN_UPDATE_TIME = "token_update_time";
    /** Server time of the city list stored by the violation screen. */
    public static final String KEY_CITY_UPDATE_TIME = "city_update_time";

    private static final String KEY_PUSH_ENABLED = "push_enabled";

    private ViolationPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int get(Context context, String key) {
        return getInt(context, key);
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void put(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static void put(Context context, String key, long value) {
        putLong(context, key, value);
    }

    /** Violation pushes are on until the user turns them off. */
    public static boolean isPushEnabled(Context context) {
        return prefs(context).getBoolean(KEY_PUSH_ENABLED, true);
    }

    public static void setPushEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_PUSH_ENABLED, enabled).apply();
    }
}
