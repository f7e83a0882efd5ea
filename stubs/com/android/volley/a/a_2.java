package com.android.volley.a;

/**
 * Stand-in for the Volley extension's cache policy under the obfuscated name
 * {@code com.android.volley.a.a_2}.
 */
public enum a_2 {
    /** The network answer only. */
    NETWORK_ONLY,
    /** The network answer; when the network fails, the answer stored last time. */
    NETWORK_ELSE_CACHE
}
