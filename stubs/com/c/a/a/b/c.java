package com.c.a.a.b;

/**
 * Stand-in for the older JSON HTTP library's JSON callback under the obfuscated name
 * {@code com.c.a.a.b.c} ({@link com.net.http.client.callback.JsonHttpCallback}).
 */
public class c<T> extends com.net.http.client.callback.JsonHttpCallback<T> {
}
