package cn.branonex.dratetia.api;

import com.android.volley.a.VolleyListener;
import com.client.http.cache.CacheResult;
import com.client.http.core.cache.CacheEntry;
import com.dratetia.support.cldata.CLData;
import com.dratetia.support.cldata.GsonHolder;
import com.dratetia.support.cldata.HOST;
import com.dratetia.support.cldata.RequestParams;
import com.net.http.client.JsonHttpClient;
import com.net.http.client.RequestHandle;
import com.net.http.client.callback.JsonHttpCallback;

import org.apache.http.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * What the static request helpers of the api package share: the URL of a path on an API's
 * {@link HOST} in the current environment, GET / POST / upload through {@link JsonHttpClient}
 * (the data layer's client, so the common parameters and signing apply), the answers stored under
 * a cache key and read back, the request handles kept per screen so that a screen can cancel its
 * requests, and the Volley-form callbacks ({@code VolleyListener}) served over the same
 * client.
 */
final class LegacyRequests {
    private static final Map<Object, List<RequestHandle>> handles = new WeakHashMap<>();

    private LegacyRequests() {
    }

    static String url(Class<?> api, String path) {
        HOST host = api.getAnnotation(HOST.class);
        return CLData.baseUrl(host) + path;
    }

    /** The parameters from key, value pairs; a null value is left out, others as strings. */
    static RequestParams params(Object... keysAndValues) {
        RequestParams params = new RequestParams();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value != null) {
                params.put(String.valueOf(keysAndValues[i]), String.valueOf(value));
            }
        }
        return params;
    }

    /** A value sent as JSON: a string as it is, anything else through Gson; null stays null. */
    static String json(Object value) {
        if (value == null || value instanceof String) {
            return (String) value;
        }
        return GsonHolder.getGson().toJson(value);
    }

    static RequestHandle get(Object tag, String url, Map<String, String> params, String cacheKey, JsonHttpCallback<?> callback) {
        return keep(tag, JsonHttpClient.get(url, params, null, cacheKey, callback));
    }

    /** A GET whose answer is read as the given type, for callers whose untyped callback casts it. */
    static RequestHandle get(Object tag, String url, Map<String, String> params, Type type, String cacheKey,
                 JsonHttpCallback<?> callback) {
        return keep(tag, JsonHttpClient.get(url, params, type, cacheKey, callback));
    }

    static RequestHandle get(String url, Map<String, String> params, JsonHttpCallback<?> callback) {
        return get(null, url, params, null, callback);
    }

    /** A GET whose answer is read as the given type, for callers whose untyped callback casts it. */
    static RequestHandle get(String url, Map<String, String> params, Type type, JsonHttpCallback<?> callback) {
        return keep(null, JsonHttpClient.get(url, params, type, null, callback));
    }

    static RequestHandle post(Object tag, String url, Map<String, String> params, JsonHttpCallback<?> callback) {
        return keep(tag, JsonHttpClient.post(url, params, null, null, callback));
    }

    /** The same, read as the given type, for callers whose untyped callback casts the answer. */
    static RequestHandle post(Object tag, String url, Map<String, String> params, Type type, JsonHttpCallback<?> callback) {
        return keep(tag, JsonHttpClient.post(url, params, type, null, callback));
    }

    static RequestHandle post(String url, Map<String, String> params, JsonHttpCallback<?> callback) {
        return post(null, url, params, callback);
    }

    /** A POST whose answer is read as the given type, for callers whose untyped callback casts it. */
    static RequestHandle post(String url, Map<String, String> params, Type type, JsonHttpCallback<?> callback) {
        return keep(null, JsonHttpClient.post(url, params, type, null, callback));
    }

    /** A multipart POST: the parameters as form parts and the file under fileField. */
    static RequestHandle upload(String url, Map<String, String> params, String fileField, String fileName, byte[] content,
                    JsonHttpCallback<?> callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        body.addFormDataPart(fileField, fileName,
                RequestBody.create(MediaType.parse("application/octet-stream"), content));
        return keep(null, JsonHttpClient.post(url, body.build(), null, null, callback));
    }

    static RequestHandle upload(String url, Map<String, String> params, String fileField, File file, JsonHttpCallback<?> callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        body.addFormDataPart(fileField, file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return keep(null, JsonHttpClient.post(url, body.build(), null, null, callback));
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static synchronized RequestHandle keep(Object tag, RequestHandle handle) {
        if (tag != null) {
            List<RequestHandle> list = handles.get(tag);
            if (list == null) {
                list = new ArrayList<>();
                handles.put(tag, list);
            }
            list.add(handle);
        }
        return handle;
    }

    /** Cancels the requests sent for the tag (a screen) that have not finished. */
    static synchronized void cancel(Object tag) {
        List<RequestHandle> list = handles.remove(tag);
        if (list != null) {
            for (RequestHandle handle : list) {
                if (!handle.isFinished()) {
                    handle.cancel(true);
                }
            }
        }
    }

    static <T> CacheResult<T> readCache(Type type, String cacheKey, long maxAgeMillis) {
        return JsonHttpClient.readCache(type, cacheKey, maxAgeMillis);
    }

    static <T> CacheEntry<T> loadCache(Type type, String cacheKey, long maxAgeMillis) {
        return JsonHttpClient.loadCache(type, cacheKey, maxAgeMillis);
    }

    /** The type argument of the Volley-form callback's class, null when it gives none. */
    static Type typeOf(VolleyListener<?> callback) {
        for (Class<?> c = callback == null ? null : callback.getClass(); c != null && c != Object.class;
                c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == VolleyListener.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        return null;
    }

    /**
     * The Volley-form callback told through the client's callback: the answer, or the error. An
     * org.json JSONObject callback gets the answer as one.
     */
    @SuppressWarnings("unchecked")
    static <T> JsonHttpCallback<Object> volley(final VolleyListener<T> callback) {
        final Type type = typeOf(callback);
        final boolean jsonObject = type == org.json.JSONObject.class;
        return new JsonHttpCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (callback == null) {
                    return;
                }
                if (!jsonObject) {
                    callback.a((T) result);
                    return;
                }
                try {
                    callback.a((T) new org.json.JSONObject(result.toString()));
                } catch (org.json.JSONException e) {
                    callback.a(new com.android.volley.u(e));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                if (callback != null) {
                    callback.a(new com.android.volley.u(error));
                }
            }

            @Override
            public Type getResultType() {
                return jsonObject ? com.google.gson.JsonObject.class : type;
            }
        };
    }
}
