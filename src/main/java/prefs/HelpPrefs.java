package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** Which help tips the user has seen or still needs, by key (all false until set). */
public final class HelpPrefs {

    private HelpPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("help_prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
