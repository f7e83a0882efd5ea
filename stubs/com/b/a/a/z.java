package com.b.a.a;

/**
 * Stand-in for the older JSON HTTP library's request parameters under the obfuscated name
 * {@code com.b.a.a.z}; {@code a(key, value)} is put.
 */
public class z extends com.c.a.a.RequestParams {
}
