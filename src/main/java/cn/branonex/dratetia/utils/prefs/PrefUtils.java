package cn.branonex.dratetia.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last located position ("pre_location_lat", "pre_location_lng", "pre_location_city",
 * "pre_location_city_code" ...) and when it was taken, in the "location_prefs" file.
 */
public final class PrefUtils {

    static final String LOCATION_PREFS = "location_prefs";
    static final String KEY_LOCATE_TIME = "pre_location_time";

    private PrefUtils() {
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(LOCATION_PREFS, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    /** When the stored position was taken (ms since the epoch), 0 when none was. */
    public static long getLastLocateTime(Context context) {
        return prefs(context).getLong(KEY_LOCATE_TIME, 0L);
    }
}
