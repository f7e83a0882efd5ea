package com.b.a.a;

/**
 * Stand-in for the older JSON HTTP library's request parameters under the obfuscated name
 * {@code com.b.a.a.s} (the avatar update's form); {@code a(key, value)} is put.
 */
public class s extends com.c.a.a.RequestParams {
}
