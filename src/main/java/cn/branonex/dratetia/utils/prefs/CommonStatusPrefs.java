/*
 * Static getters and setters over one SharedPreferences file of app-wide status values: generic
 * boolean, string and long accessors keyed by the caller, plus named keys for update times,
 * manager_awake_tips, the welcome app code and two permission flags. Every method opens the file
 * itself, so no state is kept between calls. Most writes use commit, which saves synchronously,
 * and return its result. setPermitAccessContacts ignores that result, and
 * setPhoneStatePermissionRequested uses apply instead.
 */
package cn.branonex.dratetia.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.branonex.dratetia.app.AppInitializer;

/**
 * All values live in the "dratetia_common_status" file. A null context falls back to the application
 * context, except in isPermitAccessContacts and setPermitAccessContacts, which need a non-null
 * context.
 */
public class CommonStatusPrefs {

    /**
     * Every method uses this file name, so changing it moves all values to a new, empty file.
     */
    private static String prefsName = "dratetia_common_status";
    /**
     * The key is private, so only isPhoneStatePermissionRequested and
     * setPhoneStatePermissionRequested use it by name.
     */
    private static String phoneStatePermissionKey = "main_permission_read_phone_state_requested";

    /**
     * Returns originValue when the key has never been written.
     */
    public static boolean getBoolean2(Context context, String key, boolean originValue) {
        context = resolveContext(context);
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, originValue);
    }

    /**
     * commit blocks until the value is saved and returns false if saving fails.
     */
    public static boolean setBoolean(Context context, String key, boolean value) {
        context = resolveContext(context);
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = sp.edit();
        localEditor.putBoolean(key, value);
        return localEditor.commit();
    }

    public static boolean setString(Context context, String key, String value) {
        context = resolveContext(context);
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = sp.edit();
        localEditor.putString(key, value);
        return localEditor.commit();
    }

    /**
     * Returns null for a key that was never written.
     */
    public static String getString2(Context context, String key) {
        context = resolveContext(context);
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    public static boolean setLong(Context context, String key, long value) {
        context = resolveContext(context);
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = sp.edit();
        localEditor.putLong(key, value);
        return localEditor.commit();
    }

    /**
     * A missing key reads as 0, so an absent value and a stored 0 look the same.
     */
    public static long getLong2(Context context, String key) {
        context = resolveContext(context);
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getLong(key, 0);
    }


    /**
     * Defaults to 1, not 0, when nothing is stored. This key is separate from
     * last_update_check_time, which defaults to 0.
     */
    public static long getLastUpdateTime(Context context) {
        context = resolveContext(context);
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getLong("last_update_time", 1);
    }

    public static long getManagerAwakeTips(Context context) {
        context = resolveContext(context);
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getLong("manager_awake_tips", 0);
    }

    /**
     * Reads false until setPermitAccessContacts has stored true.
     */
    public static boolean isPermitAccessContacts(Context context) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getBoolean("permit_access_contacts", false);
    }

    /**
     * Stores under welcome_app_code, which getWelcomeAppCode reads back with -1 as the missing
     * value.
     */
    public static boolean setWelcomeAppCode(Context context, int versionCode) {
        context = resolveContext(context);
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = sp.edit();
        localEditor.putInt("welcome_app_code", versionCode);
        return localEditor.commit();
    }

    /**
     * True while welcome_app_code is absent or holds -1; after setWelcomeAppCode(ctx, 42), for
     * example, it returns false.
     */
    public static boolean isWelcomeAppCodeUnset(Context context) {
        return getWelcomeAppCode(context) == -1;
    }

    /**
     * Reads false until setPhoneStatePermissionRequested stores true.
     */
    public static boolean isPhoneStatePermissionRequested(Context context) {
        context = resolveContext(context);
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getBoolean(phoneStatePermissionKey, false);
    }


    public static int getWelcomeAppCode(Context context) {
        context = resolveContext(context);
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getInt("welcome_app_code", -1);
    }

    /**
     * Always stores true and discards the commit result, so the caller cannot see a failed save.
     */
    public static void setPermitAccessContacts(Context context) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = sp.edit();
        localEditor.putBoolean("permit_access_contacts", true);
        localEditor.commit();
    }

    /**
     * Stores under is_first_main; getBoolean2(context, "is_first_main", default) reads it back.
     */
    public static boolean setFirstMain(Context context, boolean isFirst) {
        context = resolveContext(context);
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = sp.edit();
        localEditor.putBoolean("is_first_main", isFirst);
        return localEditor.commit();
    }


    /** When the about screen last asked for an update (0 before the first time). */
    public static long getLastUpdateCheckTime(Context context) {
        context = resolveContext(context);
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong("last_update_check_time", 0);
    }

    public static boolean setLastUpdateCheckTime(Context context, long time) {
        context = resolveContext(context);
        // Chains edit, putLong and commit, so the returned boolean is the commit result.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putLong("last_update_check_time", time).commit();
    }

    /** setBoolean under the name some screens call. */
    public static boolean putBoolean(Context context, String key, boolean value) {
        return setBoolean(context, key, value);
    }

    public static boolean setLastUpdateTime(Context context, long lastUpdateTime) {
        context = resolveContext(context);
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = sp.edit();
        localEditor.putLong("last_update_time", lastUpdateTime);
        return localEditor.commit();
    }

    /**
     * Overwrites manager_awake_tips; getManagerAwakeTips returns 0 before the first write.
     */
    public static boolean setManagerAwakeTips(Context context, long tips) {
        context = resolveContext(context);
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = sp.edit();
        localEditor.putLong("manager_awake_tips", tips);
        return localEditor.commit();
    }

    public static void setPhoneStatePermissionRequested(Context context, boolean requested) {
        context = resolveContext(context);
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // apply saves in the background and reports no result, unlike the commit-based setters
        // above.
        sp.edit().putBoolean(phoneStatePermissionKey, requested).apply();
    }

    /**
     * Each caller reassigns its own parameter to this result before opening the file.
     */
    private static Context resolveContext(Context context) {
        if (context == null) {
            return AppInitializer.getContext();
        }
        return context;
    }
}
