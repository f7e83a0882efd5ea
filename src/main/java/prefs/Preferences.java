package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values of the login and community screens kept in the "app_preferences" file: captcha send
 * times, counters, the last login attempt and whether the stream tab is on (on until turned off).
 */
public final class Preferences {

    public static final String KEY_CAPTCHA_TIME = "captcha_time";
    public static final String LAST_CAPTCHA_TIME = "last_captcha_time";
    public static final String CHELUNHUI_SAY_COUNT = "chelunhui_say_count";
    private static final String KEY_STREAM_TAB = "stream_tab_enabled";
    private static final String KEY_LOGIN_ATTEMPT = "last_login_attempt";

    private Preferences() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean isStreamTabEnabled(Context context) {
        return prefs(context).getBoolean(KEY_STREAM_TAB, true);
    }

    /** Records when the user last tried to log in. */
    public static void markLoginAttempt(Context context) {
        prefs(context).edit().putLong(KEY_LOGIN_ATTEMPT, System.currentTimeMillis()).apply();
    }
}
