package com.net.http.client.callback;

import org.apache.http.Header;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * Callback of a request sent through {@link com.net.http.client.JsonHttpClient}, on the main
 * thread: {@link #onStart()}, then {@link #onSuccess} with the answer parsed from JSON or
 * {@link #onFailure(int, Header[], byte[], Throwable)} (which hands on to the form with the body as
 * a string), then {@link #onFinish()}.
 */
public class JsonHttpCallback<T> {

    public void onStart() {
    }

    public void onSuccess(T result) {
    }

    /** How the client hands the answer on: to onSuccess, which a list callback follows with its state. */
    public void deliver(T result) {
        onSuccess(result);
    }

    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFailure(statusCode, headers, responseBody != null ? new String(responseBody, StandardCharsets.UTF_8) : null, error);
    }

    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
    }

    public void onFinish() {
    }

    /** The type argument a subclass gives (e.g. {@code new JsonHttpCallback<Model>() {...}}), or null. */
    public Type getResultType() {
        for (Class<?> c = getClass(); c != null && c != JsonHttpCallback.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType
                    && JsonHttpCallback.class.isAssignableFrom((Class<?>) ((ParameterizedType) type).getRawType())) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                return argument instanceof Class || argument instanceof ParameterizedType ? argument : null;
            }
        }
        return null;
    }
}
