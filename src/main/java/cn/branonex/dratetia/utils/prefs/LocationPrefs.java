package cn.branonex.dratetia.utils.prefs;

import android.content.Context;

/**
 * The last located position, under the name some screens use; the values are those of PrefUtils.
 */
public final class LocationPrefs {

    private LocationPrefs() {
    }

    public static String getString(Context context, String key, String defaultValue) {
        return PrefUtils.getString(context, key, defaultValue);
    }

    public static long getLocateTime(Context context) {
        return PrefUtils.getLastLocateTime(context);
    }
}
