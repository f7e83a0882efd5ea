package com.dratetia.support.clutils.utils;

import android.content.Context;
import android.os.Build;

public class DeviceUtils {

    /** True when the device's brand or maker is the given one (case ignored). */
    public static boolean isBrand(String brand) {
        return brand != null && (brand.equalsIgnoreCase(Build.BRAND) || brand.equalsIgnoreCase(Build.MANUFACTURER));
    }

    /** Windows draw with hardware acceleration from API 14 on. */
    public static boolean isHardwareAccelerated() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }
}
