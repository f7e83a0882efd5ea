package prefs;

import android.content.Context;

/** When the user's data was last checked or the city list last refreshed (0: never). */
public final class UserTimeUtils {

    private UserTimeUtils() {
    }

    private static long get(Context context, String key) {
        return context.getSharedPreferences("user_time", Context.MODE_PRIVATE).getLong(key, 0L);
    }

    public static Long getLastCheckTime(Context context) {
        return get(context, "last_check_time");
    }

    public static Long getCityUpdateTime(Context context) {
        return get(context, "city_update_time");
    }

    /** Records when the city list was last refreshed. */
    public static void setCityUpdateTime(Context context, long time) {
        context.getSharedPreferences("user_time", Context.MODE_PRIVATE).edit().putLong("city_update_time", time).apply();
    }
}
