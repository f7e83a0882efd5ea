package prefs;

import android.content.Context;

/**
 * The users mentioned lately (a JSON list of uids, newest first), in the user settings the @
 * picker reads them from (UserPrefs' "prefs_at_user").
 */
public class RecentAtStore {

    private static final String FILE = "dratetia_userinfo";
    private static final String KEY = "prefs_at_user";

    public static String getRecentAtUids(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY, "");
    }

    public static void saveRecentAtUids(Context context, String uidsJson) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(KEY, uidsJson).apply();
    }
}
