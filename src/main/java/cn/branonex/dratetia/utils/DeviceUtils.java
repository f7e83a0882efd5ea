package cn.branonex.dratetia.utils;

import android.os.Build;

public class DeviceUtils {

    /**
     * 检查厂商
     *
     * @param manufacturer
     * @return true if the target manufacturer match
     */
    public static boolean isManufacturer(String manufacturer) {
        return Build.MANUFACTURER.equalsIgnoreCase(manufacturer);
    }
}
