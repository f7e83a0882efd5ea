package com.c.a.a.a;

import com.client.http.cache.CacheResult;

/**
 * Stand-in for the older JSON HTTP library's cache result under the obfuscated name
 * {@code com.c.a.a.a.b_2} ({@link CacheResult}): {@code a()} is isExpired, {@code b()}
 * hasData, {@code c()} getData.
 */
public class b_2<T> extends CacheResult<T> {

    public b_2(CacheResult<T> result) {
        super(result.getData(), result.getData() != null, result.isExpired());
    }

    public boolean a() {
        return isExpired();
    }

    public boolean b() {
        return hasData();
    }

    public T c() {
        return getData();
    }
}
