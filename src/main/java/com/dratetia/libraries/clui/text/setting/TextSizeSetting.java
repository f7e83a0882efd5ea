package com.dratetia.libraries.clui.text.setting;

import android.content.Context;

/**
 * The text size level the user picked in the settings, kept in the app's preferences.
 */
public final class TextSizeSetting {
    /** The standard size. */
    public static final int DEFAULT_LEVEL = 1;
    public static final int MAX_LEVEL = 4;

    private static final String PREFS = "clui_text_size";
    private static final String KEY_LEVEL = "level";

    private TextSizeSetting() {
    }

    public static int getLevel(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_LEVEL, DEFAULT_LEVEL);
    }

    /**
     * A level out of 0..MAX_LEVEL is kept at the nearest end.
     */
    public static void setLevel(Context context, int level) {
        int kept = Math.max(0, Math.min(MAX_LEVEL, level));
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_LEVEL, kept).apply();
    }
}
