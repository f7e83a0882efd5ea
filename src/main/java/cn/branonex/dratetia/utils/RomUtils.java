/*
 * Manufacturer and API-level workarounds: isOppoLegacy flags OPPO devices on API 22 or lower, and
 * fixSamsungClipboard runs only on Samsung devices with API 19 to 21.
 */
package cn.branonex.dratetia.utils;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public final class RomUtils {

    public static boolean isOppoLegacy() {
        return DeviceUtils.isManufacturer("OPPO")
                && android.os.Build.VERSION.SDK_INT <= 22;
    }

    /**
     * 在 SDK 19~21 的三星设备上，通过反射调用 ClipboardUIManager.getInstance(context)
     */
    public static void fixSamsungClipboard(Context context) {
        if (DeviceUtils.isManufacturer("SAMSUNG") && Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT <= 21) {
            try {
                Class<?> ClipboardUIManager = Class.forName("android.sec.clipboard.ClipboardUIManager");
                Method m = ClipboardUIManager.getDeclaredMethod("getInstance", Context.class);

                // getInstance is static, so the receiver is null. The returned instance is
                // discarded and any reflection failure is ignored.
                m.invoke(null, context);
            } catch (Exception e) {
                // 反射失败时忽略
            }
        }
    }

}
