package com.dratetia.support.clutils.utils;

import android.content.Context;
import android.net.Uri;

import com.dratetia.support.clutils.util.DeviceInfo;

/**
 * The update check's query (the app, its version and channel, the device): from(context).build().
 */
public class UrlBuilder {

    private final Context context;

    private UrlBuilder(Context context) {
        this.context = context;
    }

    public static UrlBuilder from(Context context) {
        return new UrlBuilder(context);
    }

    public Uri build() {
        return DeviceInfo.getInstance(context).getParams();
    }
}
