package cn.branonex.baojia.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The shared Gson instances: one for parsing answers and one for what is kept in caches and
 * preferences (which keeps nulls, so a cached object reads back as it was written).
 */
public final class GsonHelper {

    private static final Gson GSON = new Gson();
    private static final Gson CACHE_GSON = new GsonBuilder().serializeNulls().create();

    private GsonHelper() {
    }

    public static Gson getGson() {
        return GSON;
    }

    public static Gson getGsonInstance() {
        return GSON;
    }

    public static Gson getParser() {
        return GSON;
    }

    public static Gson getCacheGsonInstance() {
        return CACHE_GSON;
    }
}
