package com.dratetia.support.clutils.utils;

import android.os.Build;

public class RomUtils {

    /** True when the system is the named maker's (e.g. "VIVO"); an empty name never matches. */
    public static boolean isRom(String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }
}
