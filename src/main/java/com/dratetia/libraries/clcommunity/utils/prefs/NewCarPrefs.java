/*
 * Keeps a small counter in a private preferences file. getShowCount reads it, starting at 0, and
 * increaseGuideCount raises it by one step at a time until it reaches 2.
 */
package com.dratetia.libraries.clcommunity.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.libraries.clcommunity.CommunityContext;

public class NewCarPrefs {

    private static String prefsFileName = "dratetia_newcar_pre";
    public static String guideKey = "pref_show_guide";

    private static Context contextOrDefault(Context ctx) {
        return ctx == null ? CommunityContext.Companion.getContext() : ctx;
    }

    public static int getShowCount(Context ctx) {
        Context context = contextOrDefault(ctx);
        SharedPreferences sp = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        int count = sp.getInt(guideKey, 0);
        return count;
    }

    public static void increaseGuideCount(Context ctx) {
        Context context = contextOrDefault(ctx);
        SharedPreferences sp = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();

        // The count is read again through getShowCount, which opens the same file. The editor
        // above starts from that same state.
        int count = getShowCount(contextOrDefault(ctx));

        // The count stops at 2: 0 becomes 1, 1 becomes 2, and 2 stays 2. Calling this any number
        // of times keeps the value between 0 and 2.
        if (count < 2) {
            count = count + 1;
        }

        ed.putInt(guideKey, count);
        ed.apply();
    }

}
