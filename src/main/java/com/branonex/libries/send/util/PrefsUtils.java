/*
 * Reads and writes integers in one private SharedPreferences file; a key never written reads as 0,
 * so a stored 0 looks the same as nothing stored.
 */
package com.branonex.libries.send.util;

import android.content.Context;

/** The send library's small settings (e.g. "hasDraft"), 0 when never stored. */
public class PrefsUtils {

    private static final String NAME = "cl_send_prefs";

    public static int getInt(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        // apply saves in the background, and reads in this process see the new value at once.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
