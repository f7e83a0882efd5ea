package com.c.a.a;

/**
 * Stand-in for the request parameters of the older JSON HTTP library under the name the code
 * imports; the parameters of the data layer ({@link com.dratetia.support.cldata.RequestParams}).
 */
public class RequestParams extends com.dratetia.support.cldata.RequestParams {

    /** put, with the value as a string; a null value is left out. */
    public void a(String key, Object value) {
        if (key != null && value != null) {
            put(key, String.valueOf(value));
        }
    }
}
