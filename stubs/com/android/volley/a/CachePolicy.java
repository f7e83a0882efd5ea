package com.android.volley.a;

/**
 * The Volley extension's cache policy.
 */
public enum CachePolicy {
    /** The network answer only. */
    NETWORK_ONLY,
    /** The network answer; when the network fails, the answer stored last time. */
    NETWORK_ELSE_CACHE
}
