package com.dratetia.support.clutils.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.dratetia.support.clutils.utils.DeviceUuidFactory;
import com.dratetia.support.clutils.utils.ScreenUtils;

/**
 * Facts about the app and the device, as the query parameters that the update check sends.
 */
public class DeviceInfo {

    private final Context context;

    private DeviceInfo(Context context) {
        this.context = context;
    }

    public static DeviceInfo getInstance(Context context) {
        return new DeviceInfo(context);
    }

    /** "?app=...&appVersion=...&...": the app, its version and channel, the system and the device. */
    public Uri getParams() {
        return new Uri.Builder()
                .appendQueryParameter("app", context.getPackageName())
                .appendQueryParameter("appVersion", ScreenUtils.getVersionName(context))
                .appendQueryParameter("appCode", String.valueOf(ScreenUtils.getVersionCode(context)))
                .appendQueryParameter("appChannel", ScreenUtils.getChannel(context))
                .appendQueryParameter("os", "android")
                .appendQueryParameter("systemVersion", Build.VERSION.RELEASE)
                .appendQueryParameter("model", Build.MODEL)
                .appendQueryParameter("openUDID", DeviceUuidFactory.getInstance(context).getDeviceUuid().toString())
                .build();
    }
}
