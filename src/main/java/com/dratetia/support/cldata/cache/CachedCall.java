/*
 * Wraps a Retrofit call so that the method's CacheStrategy flags decide when a stored answer from
 * the CacheStore replaces or comes before the network answer. Both enqueue and execute first build
 * the stored answer through cached() and then test the flags. CACHE_ELSE_NETWORK returns the
 * stored answer without touching the network. CACHE_THEN_NETWORK, handled in enqueue only,
 * delivers it and still runs the network call. NETWORK_ELSE_CACHE turns a network failure into the
 * stored answer. The remaining Call methods hand on to the wrapped call, so cancel and the state
 * queries refer to the network call.
 */
package com.dratetia.support.cldata.cache;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

/**
 * A service call whose method has a {@link CacheStrategy}: it answers from the {@link CacheStore}
 * as the strategy says and otherwise hands on to the network call it wraps.
 */
final class CachedCall<T> implements Call<T> {
    private final Call<T> delegate;
    private final CacheStrategy strategy;
    private final Converter<ResponseBody, T> converter;
    private final CacheStore store;

    CachedCall(Call<T> delegate, CacheStrategy strategy, Converter<ResponseBody, T> converter, CacheStore store) {
        this.delegate = delegate;
        this.strategy = strategy;
        this.converter = converter;
        this.store = store;
    }

    /**
     * Strategy values are bit flags, so a value such as CACHE_THEN_NETWORK | NETWORK_ELSE_CACHE (2
     * | 8 = 10) answers true for both.
     */
    private boolean has(int flag) {
        return (strategy.value() & flag) != 0;
    }

    /** The valid stored answer as a response, or null when there is none or it can't be parsed. */
    private Response<T> cached() {
        // Without a store, every strategy falls back to the plain network call.
        if (store == null) {
            return null;
        }
        Request request = delegate.request();
        // The validity time is turned into milliseconds for the store; for example, 5 in
        // TimeUnit.MINUTES gives 300000.
        CacheStore.Entry entry = store.get(CacheStore.key(request),
                strategy.timeUnit().toMillis(strategy.validityTime()));
        if (entry == null) {
            return null;
        }
        try {
            // The stored bytes are parsed by the same converter the network answer uses, labelled
            // as UTF-8 JSON. A parse failure lands in the catch and counts as no stored answer.
            T body = converter.convert(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), entry.body));
            // A synthetic 200 response with an X-Cache: hit header, and the storing time as both
            // send and receive time, lets callers tell a stored answer from a network one.
            okhttp3.Response raw = new okhttp3.Response.Builder()
                    .code(200)
                    .message("OK")
                    .protocol(Protocol.HTTP_1_1)
                    .request(request)
                    .header("X-Cache", "hit")
                    .sentRequestAtMillis(entry.storedAt)
                    .receivedResponseAtMillis(entry.storedAt)
                    .build();
            return Response.success(body, raw);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        // The stored answer is looked up once, before the network call, and the same object is
        // reused in the failure callback.
        final Response<T> cached = cached();
        if (cached != null && has(CacheStrategy.CACHE_ELSE_NETWORK)) {
            callback.onResponse(this, cached);
            return;
        }
        // The stored answer reaches the callback directly on the calling thread, before the
        // network answer, so the callback gets onResponse twice.
        if (cached != null && has(CacheStrategy.CACHE_THEN_NETWORK)) {
            callback.onResponse(this, cached);
        }
        delegate.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Every network answer is passed on unchanged, an unsuccessful HTTP status
                // included; only a transport failure can fall back to the stored answer.
                callback.onResponse(CachedCall.this, response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                if (cached != null && has(CacheStrategy.NETWORK_ELSE_CACHE)) {
                    callback.onResponse(CachedCall.this, cached);
                } else {
                    callback.onFailure(CachedCall.this, t);
                }
            }
        });
    }

    @Override
    public Response<T> execute() throws IOException {
        Response<T> cached = cached();
        if (cached != null && has(CacheStrategy.CACHE_ELSE_NETWORK)) {
            return cached;
        }
        try {
            // Only an IOException falls back to the stored answer; other exceptions from the
            // network call propagate.
            return delegate.execute();
        } catch (IOException e) {
            if (cached != null && has(CacheStrategy.NETWORK_ELSE_CACHE)) {
                return cached;
            }
            throw e;
        }
    }

    @Override
    public boolean isExecuted() {
        return delegate.isExecuted();
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    @Override
    public boolean isCanceled() {
        return delegate.isCanceled();
    }

    @Override
    public Call<T> clone() {
        // The clone wraps a fresh clone of the network call with the same strategy, converter and
        // store, so it can run again.
        return new CachedCall<>(delegate.clone(), strategy, converter, store);
    }

    @Override
    public Request request() {
        return delegate.request();
    }

    @Override
    public Timeout timeout() {
        return delegate.timeout();
    }
}
