/*
 * Reads the saved admin record: a JSON string under one key of a private preferences file is
 * turned into an AdminInfo with Gson, or null is returned when nothing was saved.
 */
package com.dratetia.libraries.clcommunity.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratetia.libraries.clcommunity.CommunityContext;
import com.dratetia.libraries.clcommunity.model.AdminInfo;
import com.google.gson.Gson;

public class AdminPrefs {

    public static AdminInfo getAdmin(Context context) {
        // A null context falls back to the library-wide context from CommunityContext.
        Context ctx = (context == null) ? CommunityContext.Companion.getContext() : context;
        SharedPreferences sp = ctx.getSharedPreferences("dratetia_admin_save_pref", Context.MODE_PRIVATE);

        String jsonStr = sp.getString("admin_pref", null);
        if (jsonStr == null) return null;

        return new Gson().fromJson(jsonStr, AdminInfo.class);
    }

}
