/*
 * Reports whether the device has a connected network and whether it is Wi-Fi, mobile or another
 * kind, from ConnectivityManager's active network. A context can be passed on each call or
 * remembered once through init. Every query goes through activeNetwork and getNetworkType, and the
 * boolean helpers only compare that result with NONE or WIFI.
 */
package com.dratetia.support.clutils.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device is online, and over which kind of network.
 */
public class NetworkUtils {

    public enum NetworkType {
        NONE, WIFI, MOBILE, OTHER
    }

    private static Context appContext;

    /** Remembers the application context for the calls that pass none. */
    public static void init(Context context) {
        if (context != null) {
            // Keeping the application context rather than the one passed avoids holding an
            // Activity beyond its life.
            appContext = context.getApplicationContext();
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        // An explicit context wins over the remembered one; with neither, null comes back and the
        // type is NONE.
        Context c = context != null ? context : appContext;
        if (c == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not yet connected, such as one still connecting, counts as
        // NONE.
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.MOBILE;
            // Ethernet, VPN and every other connection type land here.
            default:
                return NetworkType.OTHER;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) != NetworkType.NONE;
    }

    public static boolean checkNetwork(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkUnavailable(Context context) {
        return !isNetworkAvailable(context);
    }

    public static boolean isOffline(Context context) {
        return !isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        return getNetworkType(context) == NetworkType.WIFI;
    }
}
