package com.c.a.a;

/**
 * Stand-in for the older JSON HTTP library's request parameters under the obfuscated name
 * {@code n}; {@code a(key, value)} is put.
 */
public class n extends RequestParams {
}
