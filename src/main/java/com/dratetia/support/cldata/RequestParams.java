package com.dratetia.support.cldata;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in the order they were put; {@link #toString()} gives them URL-encoded as a
 * query string.
 */
public class RequestParams extends LinkedHashMap<String, String> {

    public RequestParams() {
    }

    public RequestParams(Map<String, String> params) {
        super(params);
    }

    /** A null key or value is not kept: a query map that the params are sent as holds none. */
    @Override
    public String put(String key, String value) {
        if (key == null || value == null) {
            return null;
        }
        return super.put(key, value);
    }

    public RequestParams put(String key, int value) {
        put(key, String.valueOf(value));
        return this;
    }

    public RequestParams put(String key, long value) {
        put(key, String.valueOf(value));
        return this;
    }

    public RequestParams put(String key, double value) {
        put(key, String.valueOf(value));
        return this;
    }

    public RequestParams put(String key, boolean value) {
        put(key, String.valueOf(value));
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
