/*
 * Reads answers whose declared type is exactly String, JSONObject or JSONArray straight from the
 * body text. CLData adds this factory before the Gson one, so Retrofit asks it first and falls
 * through to Gson for every other type.
 */
package com.dratetia.support.cldata;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Answers read as they are: a {@code String}, or an {@code org.json} object or array; the rest
 * goes to Gson.
 */
final class ScalarConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == String.class) {
            return ResponseBody::string;
        }
        if (type == JSONObject.class) {
            return body -> {
                try {
                    return new JSONObject(body.string());
                } catch (org.json.JSONException e) {
                    // A body that isn't valid JSON becomes an IOException, the only checked
                    // exception the converter may throw.
                    throw new java.io.IOException(e);
                }
            };
        }
        if (type == JSONArray.class) {
            return body -> {
                try {
                    return new JSONArray(body.string());
                } catch (org.json.JSONException e) {
                    throw new java.io.IOException(e);
                }
            };
        }
        // Null tells Retrofit to try the next converter factory, which is Gson.
        return null;
    }
}
