package com.android.volley.a;

/**
 * Stand-in for the Volley extension's request parameters under the obfuscated name
 * {@code com.android.volley.a.k}: {@code a(key, value)} and {@code b(key, value)} are put.
 */
public class k extends com.dratetia.support.cldata.RequestParams {

    public void a(String key, Object value) {
        if (key != null && value != null) {
            put(key, String.valueOf(value));
        }
    }

    public void b(String key, Object value) {
        a(key, value);
    }
}
