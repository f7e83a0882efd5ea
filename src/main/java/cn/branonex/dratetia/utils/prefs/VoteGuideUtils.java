/*
 * The show count and the seen flag are separate keys in "vote_guide_prefs". markShown leaves the
 * count untouched, and nothing here reads the flag back.
 */
package cn.branonex.dratetia.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How often the vote guide of the posting screen was shown, and whether it was seen through.
 */
public final class VoteGuideUtils {

    private static final String KEY_SHOW_COUNT = "vote_guide_show_count";
    private static final String KEY_SHOWN = "vote_guide_shown";

    private VoteGuideUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("vote_guide_prefs", Context.MODE_PRIVATE);
    }

    /**
     * 0 before the guide was ever counted.
     */
    public static int getShowCount(Context context) {
        return prefs(context).getInt(KEY_SHOW_COUNT, 0);
    }

    /**
     * Reads the current count and stores it plus one, for example 2 becomes 3.
     */
    public static void increaseShowCount(Context context) {
        prefs(context).edit().putInt(KEY_SHOW_COUNT, getShowCount(context) + 1).apply();
    }

    public static void markShown(Context context) {
        prefs(context).edit().putBoolean(KEY_SHOWN, true).apply();
    }
}
