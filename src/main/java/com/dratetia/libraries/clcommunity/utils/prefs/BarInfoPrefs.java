/*
 * Refreshes a stored value for a key in a private preferences file, and writes it only when a
 * value for that key already exists. Each update also records the time of the change.
 */
package com.dratetia.libraries.clcommunity.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.libraries.clcommunity.CommunityContext;

public class BarInfoPrefs {

    private static String prefsFileName = "dratetia_mybarinfo";

    private static String keySuffix = "_lp";


    public static void updateBarInfo(Context ctx, String key, String value) {
        if (ctx == null) return;

        SharedPreferences sp = contextOrDefault(ctx).getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        // The value lives under the key plus "_lp". A key that was never stored is skipped, so
        // this call never creates a new entry.
        if (sp.contains(keyFor(key))) {
            SharedPreferences.Editor ed = sp.edit();

            ed.putString(keyFor(key), value);
            // The bare key holds the time of the update in epoch milliseconds, next to the
            // suffixed value.
            ed.putLong(key, System.currentTimeMillis());

            ed.apply();
        }
    }


    /*
    * 内部方法
    * */

    private static String keyFor(String key) {
        return key + keySuffix;
    }

    private static Context contextOrDefault(Context ctx) {
        return ctx == null ? CommunityContext.Companion.getContext() : ctx;
    }

}
