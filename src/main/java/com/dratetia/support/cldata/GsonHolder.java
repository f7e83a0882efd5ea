package com.dratetia.support.cldata;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The Gson of the data layer: {@link #getGson()} parses the service answers; the models' own
 * type adapters parse their parts with {@link #getParserGson()}.
 */
public final class GsonHolder {
    private static final Gson GSON = new GsonBuilder().create();
    private static final Gson PARSER_GSON = new GsonBuilder().create();

    private GsonHolder() {
    }

    public static Gson get() {
        return GSON;
    }

    public static Gson getGson() {
        return GSON;
    }

    public static Gson getParserGson() {
        return PARSER_GSON;
    }
}
