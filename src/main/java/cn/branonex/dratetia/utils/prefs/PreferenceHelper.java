package cn.branonex.dratetia.utils.prefs;

import android.content.Context;

/**
 * Flags by name (e.g. a tip already shown), in the "preference_flags" file; false until set.
 */
public final class PreferenceHelper {

    private PreferenceHelper() {
    }

    public static boolean getFlag(Context context, String key) {
        return context.getSharedPreferences("preference_flags", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void setFlag(Context context, String key, boolean value) {
        context.getSharedPreferences("preference_flags", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
