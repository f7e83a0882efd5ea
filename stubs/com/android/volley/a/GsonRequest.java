package com.android.volley.a;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dratetia.support.cldata.CLData;
import com.dratetia.support.cldata.GsonHolder;
import com.dratetia.support.cldata.cache.CacheStore;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A Volley request whose JSON answer Gson parses to the type asked for. With
 * {@link CachePolicy#NETWORK_ELSE_CACHE} a successful answer is stored, and a failed request delivers the
 * stored one instead of the error.
 */
public class GsonRequest<T> extends Request<T> {
    private final Map<String, String> params;
    private final Type type;
    private final CachePolicy policy;
    private final VolleyListener<T> callback;

    public GsonRequest(int method, String url, Map<String, String> params, Type type, CachePolicy policy, VolleyListener<T> callback) {
        super(method, url, callback);
        this.params = params;
        this.type = type;
        this.policy = policy != null ? policy : CachePolicy.NETWORK_ONLY;
        this.callback = callback;
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    private String cacheKey() {
        return CacheStore.key("volley:" + getUrl() + (params != null ? params.toString() : ""));
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, StandardCharsets.UTF_8);
            T result = GsonHolder.getGson().fromJson(json, type);
            if (result == null) {
                return Response.error(new ParseError(response));
            }
            if (policy == CachePolicy.NETWORK_ELSE_CACHE && CLData.cacheStore() != null) {
                CLData.cacheStore().put(cacheKey(), response.data);
            }
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (policy == CachePolicy.NETWORK_ELSE_CACHE && CLData.cacheStore() != null) {
            CacheStore.Entry entry = CLData.cacheStore().get(cacheKey(), 0);
            if (entry != null) {
                try {
                    T stored = GsonHolder.getGson().fromJson(new String(entry.body, StandardCharsets.UTF_8), type);
                    if (stored != null) {
                        deliverResponse(stored);
                        return;
                    }
                } catch (RuntimeException e) {
                    // a stored answer that no longer parses: the error
                }
            }
        }
        super.deliverError(error);
    }

    /** Tags the request (the obfuscated setTag), so that the queue can cancel it by its tag. */
    public GsonRequest<T> a(Object tag) {
        setTag(tag);
        return this;
    }
}
