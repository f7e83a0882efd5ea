/*
 * Returns the app's name: the AppInfoProvider held by CourierHub answers when one is set,
 * otherwise the package manager's label for the application.
 */
package com.branonex.libries.send.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.branonex.libries.send.courier.AppInfoProvider;
import com.branonex.libries.send.courier.CourierHub;

/** The app's name as the composer's texts show it. */
public class AppInfoUtils {

    public static String getAppName(Context context) {
        AppInfoProvider provider = CourierHub.getInstance().getAppInfoProvider();
        if (provider != null) {
            return provider.getAppName();
        }
        // With no provider set, the label from the application's manifest entry is used.
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }
}
