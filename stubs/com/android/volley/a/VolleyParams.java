package com.android.volley.a;

/**
 * The Volley extension's request parameters: {@code a(key, value)} and {@code b(key, value)} put the
 * value as a string; a null value is left out.
 */
public class VolleyParams extends com.dratetia.support.cldata.RequestParams {

    public void a(String key, Object value) {
        if (key != null && value != null) {
            put(key, String.valueOf(value));
        }
    }

    public void b(String key, Object value) {
        a(key, value);
    }
}
