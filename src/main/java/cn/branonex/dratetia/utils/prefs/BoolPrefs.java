/*
 * Each accessor opens the private "bool_prefs" file through prefs, and each write ends with apply,
 * so a value can be read back at once while it reaches disk later. The three last-forum values
 * share one editor and therefore change together.
 */
package cn.branonex.dratetia.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small switches and last choices of the posting and nearby screens, in the "bool_prefs" file:
 * flags by name, the nearby menu's tab, and the forum the last topic was posted to.
 */
public final class BoolPrefs {

    /**
     * Flag names passed to getBool and putBool live in this same file, so they must differ from
     * these keys or they would overwrite them.
     */
    private static final String KEY_NEARBY_MENU_INDEX = "nearby_menu_index";
    private static final String KEY_LAST_FORUM_ID = "last_forum_id";
    private static final String KEY_LAST_FORUM_NAME = "last_forum_name";
    private static final String KEY_LAST_BAR_TYPE = "last_bar_type";

    private BoolPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("bool_prefs", Context.MODE_PRIVATE);
    }

    /**
     * false when the flag was never stored.
     */
    public static boolean getBool(Context context, String key) {
        return getBool(context, key, false);
    }

    public static boolean getBool(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getBool(context, key, defaultValue);
    }

    public static void putBool(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 0 when no index was ever saved.
     */
    public static int getNearbyMenuIndex(Context context) {
        return prefs(context).getInt(KEY_NEARBY_MENU_INDEX, 0);
    }

    public static void setNearbyMenuIndex(Context context, int index) {
        prefs(context).edit().putInt(KEY_NEARBY_MENU_INDEX, index).apply();
    }

    /**
     * Name, id and bar type go into one edit, so a later read never mixes an old name with a new
     * id. A null name or fid removes that key.
     */
    public static void saveLastForum(Context context, String name, String fid, int barType) {
        prefs(context).edit()
                .putString(KEY_LAST_FORUM_NAME, name)
                .putString(KEY_LAST_FORUM_ID, fid)
                .putInt(KEY_LAST_BAR_TYPE, barType)
                .apply();
    }

    /**
     * null when saveLastForum was never called. In that case getLastForumName is null as well, and
     * getLastBarType gives 0.
     */
    public static String getLastForumId(Context context) {
        return prefs(context).getString(KEY_LAST_FORUM_ID, null);
    }

    public static String getLastForumName(Context context) {
        return prefs(context).getString(KEY_LAST_FORUM_NAME, null);
    }

    public static int getLastBarType(Context context) {
        return prefs(context).getInt(KEY_LAST_BAR_TYPE, 0);
    }
}
