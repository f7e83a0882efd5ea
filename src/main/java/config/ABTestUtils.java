package config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The A/B groups and remote switches the login screens read, kept in "ab_test": a device is new
 * until it saw the app on an earlier day; a user is new until the first login attempt; the test
 * group is the half of the devices whose install id is even; a switch is off unless set.
 */
public final class ABTestUtils {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private ABTestUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ab_test", Context.MODE_PRIVATE);
    }

    private static long firstSeen(Context context) {
        SharedPreferences prefs = prefs(context);
        long first = prefs.getLong("first_seen", 0);
        if (first == 0) {
            first = System.currentTimeMillis();
            prefs.edit().putLong("first_seen", first).apply();
        }
        return first;
    }

    public static boolean isNewDevice(Context context) {
        return System.currentTimeMillis() / DAY == firstSeen(context) / DAY;
    }

    public static boolean isNewUser(Context context) {
        return prefs.Preferences.getLong(context, "last_login_attempt") == 0;
    }

    public static boolean isTestGroup(Context context) {
        return (firstSeen(context) / 1000) % 2 == 0;
    }

    /** Reports the device's group with whether the test's aim was reached (converted). */
    public static void report(Context context, boolean converted) {
        cn.branonex.dratetia.app.Analytics.onEvent(context, "ab_test",
                (isTestGroup(context) ? "test" : "base") + (converted ? "_1" : "_0"));
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }
}
