package com.android.volley.a;

import com.google.gson.Gson;

/**
 * Stand-in for the Volley extension's Gson holder under the obfuscated name
 * {@code com.android.volley.a.b_2}: {@code a()} and {@code b()} are the data layer's Gson.
 */
public final class b_2 {
    private b_2() {
    }

    public static Gson a() {
        return com.dratetia.support.cldata.GsonHolder.getGson();
    }

    public static Gson b() {
        return com.dratetia.support.cldata.GsonHolder.getGson();
    }
}
