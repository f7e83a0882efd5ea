package com.android.volley.a;

import com.google.gson.Gson;

/**
 * The Volley extension's Gson holder under its readable name; the data layer's Gson
 * ({@link com.dratetia.support.cldata.GsonHolder}).
 */
public final class GsonHolder {
    private GsonHolder() {
    }

    public static Gson getGson() {
        return com.dratetia.support.cldata.GsonHolder.getGson();
    }

    public static Gson getParserGson() {
        return com.dratetia.support.cldata.GsonHolder.getParserGson();
    }
}
