package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the user's first steps in "on the road": whether the welcome guide was finished
 * (state 1) and how many trips were recorded.
 */
public final class FirstTimeChecker {

    private static final String NAME = "ontheroad_first_time";
    private static final String KEY_STATE = "state";
    private static final String KEY_COUNT = "count";

    private FirstTimeChecker() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** 0 until the welcome guide was finished, then 1. */
    public static int getState(Context context) {
        return prefs(context).getInt(KEY_STATE, 0);
    }

    public static void setState(Context context, int state) {
        prefs(context).edit().putInt(KEY_STATE, state).apply();
    }

    /** How many trips were recorded. */
    public static int getCount(Context context) {
        return prefs(context).getInt(KEY_COUNT, 0);
    }

    /** Counts one more recorded trip. */
    public static void increaseCount(Context context) {
        prefs(context).edit().putInt(KEY_COUNT, getCount(context) + 1).apply();
    }
}
