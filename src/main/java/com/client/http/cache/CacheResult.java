package com.client.http.cache;

/**
 * An answer stored under a cache key: its data (of any age), whether it was stored and whether it
 * is older than the age the reader allowed.
 */
public class CacheResult<T> {
    private final T data;
    private final boolean stored;
    private final boolean expired;

    public CacheResult(T data, boolean stored, boolean expired) {
        this.data = data;
        this.stored = stored;
        this.expired = expired;
    }

    public T getData() {
        return data;
    }

    public T getResult() {
        return data;
    }

    /** There is stored data, of any age. */
    public boolean hasData() {
        return data != null;
    }

    /** There is stored data that is not expired. */
    public boolean hasCache() {
        return stored && data != null && !expired;
    }

    public boolean isExpired() {
        return expired;
    }
}
