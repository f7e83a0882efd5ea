/*
 * get and post build an OkHttp request and pass it to send, which picks the parse type, enqueues
 * the call and returns a RequestHandle at once. The network thread reads, parses and caches the
 * answer, then posts the callbacks to the main thread through one lazily created Handler.
 * readCache and loadCache read stored answers back without making a request.
 */
package com.net.http.client;

import android.os.Handler;
import android.os.Looper;

import com.client.http.cache.CacheResult;
import com.client.http.core.cache.CacheEntry;
import com.dratetia.support.cldata.CLData;
import com.dratetia.support.cldata.GsonHolder;
import com.dratetia.support.cldata.cache.CacheStore;
import com.google.gson.JsonObject;
import com.net.http.client.callback.JsonHttpCallback;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the requests of the older JSON callback layer ({@link JsonHttpCallback}) on the data
 * layer's client ({@link CLData#client()}: the same interceptors, cache directory and backend
 * setting as the Retrofit services), parses each answer with Gson to the type asked for (else the
 * callback's type argument, else a {@link JsonObject}) and, when a cache key is given, stores a
 * successful answer under it for {@link #readCache} / {@link #loadCache}.
 */
public final class JsonHttpClient {
    /**
     * Created on first use inside the synchronized onMain, then reused.
     */
    private static Handler mainHandler;

    private JsonHttpClient() {
    }

    public static RequestHandle get(String url, Map<String, String> params, Type type, String cacheKey,
                                    JsonHttpCallback<?> callback) {
        // HttpUrl.get throws IllegalArgumentException for a malformed url, before anything is
        // sent.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // An entry with a null key or value is skipped.
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return send(new Request.Builder().url(builder.build()).build(), type, cacheKey, callback);
    }

    public static RequestHandle post(String url, Map<String, String> params, Type type, String cacheKey,
                                     JsonHttpCallback<?> callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null keys or values are skipped, as in get.
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return post(url, form.build(), type, cacheKey, callback);
    }

    public static RequestHandle post(String url, RequestBody body, Type type, String cacheKey,
                                     JsonHttpCallback<?> callback) {
        return send(new Request.Builder().url(url).post(body).build(), type, cacheKey, callback);
    }

    /**
     * Every post goes to the same main-looper queue, so callbacks run in the order they were
     * posted.
     */
    private static synchronized void onMain(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    @SuppressWarnings("unchecked")
    private static RequestHandle send(Request request, Type type, final String cacheKey, JsonHttpCallback<?> callback) {
        // Without a callback, a plain JsonHttpCallback takes the results and does nothing with
        // them.
        final JsonHttpCallback<Object> target = (JsonHttpCallback<Object>) (callback != null ? callback : new JsonHttpCallback<>());
        // An explicit type wins. Otherwise the callback's type argument is used, and with neither,
        // JsonObject.
        Type resultType = type != null ? type : target.getResultType();
        final Type parseType = resultType != null ? resultType : JsonObject.class;
        final Call call = CLData.client().newCall(request);
        final RequestHandle handle = new RequestHandle(call);
        // Posted before enqueue, so onStart is queued ahead of every later callback.
        onMain(target::onStart);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // A cancelled call gets no callbacks, and its handle is never marked finished.
                if (!c.isCanceled()) {
                    onMain(() -> {
                        // No answer arrived, so the status is 0 and there are no headers or body.
                        target.onFailure(0, null, (byte[]) null, e);
                        target.onFinish();
                        handle.finish();
                    });
                }
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                final int code = response.code();
                // OkHttp headers are copied to Apache Header objects, the type the callback's
                // onFailure takes.
                final Header[] headers = new Header[response.headers().size()];
                for (int i = 0; i < headers.length; i++) {
                    headers[i] = new BasicHeader(response.headers().name(i), response.headers().value(i));
                }
                final byte[] body;
                try {
                    body = response.body() != null ? response.body().bytes() : new byte[0];
                } catch (IOException e) {
                    response.close();
                    onFailure(c, e);
                    return;
                }
                response.close();
                Object result = null;
                Throwable error = null;
                // A non-2xx answer is not parsed, but its body still reaches onFailure.
                if (!response.isSuccessful()) {
                    error = new IOException("HTTP " + code + " " + response.message());
                } else {
                    try {
                        result = GsonHolder.getGson().fromJson(new String(body, StandardCharsets.UTF_8), parseType);
                        // Gson returns null for an empty body, which counts as a failure.
                        if (result == null) {
                            error = new IOException("empty answer");
                        } else if (cacheKey != null && CLData.cacheStore() != null) {
                            // Only an answer that parsed is stored, and it is stored as the raw
                            // bytes.
                            CLData.cacheStore().put(CacheStore.key(cacheKey), body);
                        }
                    } catch (RuntimeException e) {
                        // A Gson parse error, such as malformed JSON, is delivered as the failure.
                        error = e;
                    }
                }
                // Checked after parsing, so an answer cancelled meanwhile may already be cached
                // but gets no callbacks.
                if (c.isCanceled()) {
                    return;
                }
                final Object parsed = result;
                final Throwable failure = error;
                onMain(() -> {
                    if (failure == null) {
                        target.deliver(parsed);
                    } else {
                        target.onFailure(code, headers, body, failure);
                    }
                    target.onFinish();
                    handle.finish();
                });
            }
        });
        return handle;
    }

    /** The answer stored under the key; older than maxAgeMillis (0: any age is fine) counts as expired. */
    public static <T> CacheResult<T> readCache(Type type, String cacheKey, long maxAgeMillis) {
        CacheStore store = CLData.cacheStore();
        // With no store, or nothing under the key, the result is (null, false, false).
        CacheStore.Entry entry = store != null ? store.get(CacheStore.key(cacheKey), 0) : null;
        if (entry == null) {
            return new CacheResult<>(null, false, false);
        }
        T data = null;
        try {
            // Parsed with the type the caller passes, not the callback's type.
            data = GsonHolder.getGson().fromJson(new String(entry.body, StandardCharsets.UTF_8), type);
        } catch (RuntimeException e) {
            // an answer that no longer parses counts as none
        }
        // For example, maxAgeMillis 60000 and an entry stored 90000 ms ago gives expired true,
        // though the data is still returned.
        boolean expired = maxAgeMillis > 0 && System.currentTimeMillis() - entry.storedAt > maxAgeMillis;
        return new CacheResult<>(data, data != null, expired);
    }

    public static <T> CacheEntry<T> loadCache(Type type, String cacheKey, long maxAgeMillis) {
        // Keeps the data and the expired flag and drops whether the data parsed.
        CacheResult<T> result = readCache(type, cacheKey, maxAgeMillis);
        return new CacheEntry<>(result.getData(), result.isExpired());
    }
}
