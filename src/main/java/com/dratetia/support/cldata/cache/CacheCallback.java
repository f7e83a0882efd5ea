package com.dratetia.support.cldata.cache;

import h.b;
import h.d_2;
import h.r;

/**
 * Callback for calls whose method has a {@link CacheStrategy}: it may get a stored answer before
 * the network one. Subclasses override {@code a(call, response)} / {@code a(call, t)} or their
 * readable forms {@link #onResponse} / {@link #onFailure}.
 */
public class CacheCallback<T> implements d_2<T> {

    @Override
    public void a(b<T> call, r<T> response) {
        onResponse(call, response);
    }

    @Override
    public void a(b<T> call, Throwable t) {
        onFailure(call, t);
    }

    public void onResponse(b<T> call, r<T> response) {
    }

    public void onFailure(b<T> call, Throwable t) {
    }
}
