package com.dratetia.support.cldata;

import com.google.gson.Gson;

/**
 * The data layer's Gson ({@link GsonHolder}) under the name some callers use.
 */
public final class GsonProvider {
    private GsonProvider() {
    }

    public static Gson gson() {
        return GsonHolder.getGson();
    }

    public static Gson getGson() {
        return GsonHolder.getGson();
    }
}
