package cn.branonex.baojia.utils;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/** Turns the filter's query map into JSON and back, to hand it from one screen to the next. */
public final class GsonUtils {

    private GsonUtils() {
    }

    public static String getJsonFromMap(Map<String, String> map) {
        return GsonHelper.getGson().toJson(map);
    }

    /** The map in the JSON text, or null when the text holds none. */
    public static HashMap<String, String> parseMap(String json) {
        try {
            return GsonHelper.getGson().fromJson(json, new TypeToken<HashMap<String, String>>() {
            }.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
