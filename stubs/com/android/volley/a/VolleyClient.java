package com.android.volley.a;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.NoCache;

import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * The Volley extension's request queue: one queue on {@link OkHttpStack}, and the GET / POST of a
 * {@link GsonRequest}.
 */
public final class VolleyClient {
    private static RequestQueue queue;

    private VolleyClient() {
    }

    public static synchronized RequestQueue queue() {
        if (queue == null) {
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new OkHttpStack()));
            queue.start();
        }
        return queue;
    }

    public static <T> GsonRequest<T> get(String url, Map<String, String> params, Type type, CachePolicy policy, VolleyListener<T> callback) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        GsonRequest<T> request = new GsonRequest<>(Request.Method.GET, builder.build().toString(), null, type, policy, callback);
        queue().add(request);
        return request;
    }

    public static <T> GsonRequest<T> post(String url, Map<String, String> params, Type type, CachePolicy policy, VolleyListener<T> callback) {
        GsonRequest<T> request = new GsonRequest<>(Request.Method.POST, url, params, type, policy, callback);
        queue().add(request);
        return request;
    }

    /** Cancels the requests tagged with tag. */
    public static void cancelAll(Object tag) {
        queue().cancelAll(tag);
    }
}
