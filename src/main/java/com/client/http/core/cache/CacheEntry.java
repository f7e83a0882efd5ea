package com.client.http.core.cache;

/**
 * An answer stored under a cache key, as some readers see it: whether it exists, whether it is
 * older than the age they allowed, and its data.
 */
public class CacheEntry<T> {
    private final T data;
    private final boolean expired;

    public CacheEntry(T data, boolean expired) {
        this.data = data;
        this.expired = expired;
    }

    public boolean exists() {
        return data != null;
    }

    public boolean isExpired() {
        return expired;
    }

    public T getData() {
        return data;
    }
}
