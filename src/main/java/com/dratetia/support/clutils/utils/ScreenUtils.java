/*
 * Reads screen size, package and manifest details, and device facts, and starts other apps or the
 * media scanner. Width and height come from a static cache filled by init and cleared by reset.
 * While a value is cached it is returned whatever context is passed; otherwise the given context's
 * display metrics are read on each call. Version, channel, user agent and the info strings all go
 * through packageInfo and metaData, which turn a missing package into "" or 0 instead of throwing.
 */
package com.dratetia.support.clutils.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

/**
 * Screen sizes and facts about the app and the device: its version, channel, user agent.
 */
public class ScreenUtils {

    /**
     * Zero means not cached, and getScreenWidth/Height then read live metrics.
     */
    private static int screenWidth;
    private static int screenHeight;

    /** Remembers the screen size of the given context; getScreenWidth/Height read it first. */
    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Values are captured once, so a later rotation or resize is not seen until init or reset
        // runs again.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /** Forgets what init remembered. */
    public static void reset(Context context) {
        // After this, size queries read the passed context's metrics each time, or give 0 for a
        // null context.
        screenWidth = 0;
        screenHeight = 0;
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth > 0) {
            return screenWidth;
        }
        // A null context with nothing cached gives 0 rather than throwing.
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        if (screenHeight > 0) {
            return screenHeight;
        }
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int screenHeight(Context context) {
        return getScreenHeight(context);
    }

    /** Width first, height second, in pixels. */
    public static Pair<Integer, Integer> getScreenSize(Context context) {
        return new Pair<>(getScreenWidth(context), getScreenHeight(context));
    }

    public static int px2sp(Context context, float px) {
        return DensityUtils.px2sp(context, px);
    }

    /** The view's top within the scroll view that holds it (or within its root). */
    public static int getViewTop(View view) {
        // getTop is relative to the parent, so the loop adds each ancestor's offset. For example,
        // a view 10 px down in a layout placed 40 px down inside a ScrollView gives 50.
        int top = view.getTop();
        ViewParent parent = view.getParent();
        // The loop stops below the first ScrollView ancestor, or at the top of the hierarchy where
        // the parent is no longer a View. The scroll position itself is not subtracted.
        while (parent instanceof View && !(parent instanceof ScrollView)) {
            top += ((View) parent).getTop();
            parent = parent.getParent();
        }
        return top;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flag 0 asks for no extra details; only versionName and versionCode are read from the
            // result.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // A package without a versionName yields "" rather than null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static int getAppCode(Context context) {
        return getVersionCode(context);
    }

    private static String metaData(Context context, String key) {
        try {
            // GET_META_DATA is needed, otherwise ai.metaData is null.
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle md = ai.metaData;
            Object value = md == null ? null : md.get(key);
            // String.valueOf turns non-text meta-data into text, so an integer 100 becomes "100";
            // a missing key gives "".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The distribution channel named in the manifest's meta-data CHANNEL ("" when none). */
    public static String getChannel(Context context) {
        return metaData(context, "CHANNEL");
    }

    /** The product named in the manifest's meta-data PRODUCT ("" when none). */
    public static String getProductName(Context context) {
        return metaData(context, "PRODUCT");
    }

    /** The device id the server gave this install ("" until one is stored). */
    public static String getCUdid(Context context) {
        return context.getSharedPreferences("clutils_device", Context.MODE_PRIVATE).getString("cUDID", "");
    }

    public static String getUserAgent(Context context) {
        // http.agent holds the system's default HTTP user agent. When it is unset, a Dalvik-style
        // string is built from the release and model.
        String agent = System.getProperty("http.agent");
        if (agent == null) {
            agent = "Dalvik (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        }
        // With agent A, package p and version 1.2 the result is "A p/1.2"; with no version name it
        // ends in "p/".
        return agent + " " + context.getPackageName() + "/" + getVersionName(context);
    }

    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE
                + " " + getScreenWidth(context) + "x" + getScreenHeight(context);
    }

    public static String getAppInfo(Context context) {
        // The result reads like "p 1.2(12) " followed by the channel, so an empty channel leaves a
        // trailing space.
        return context.getPackageName() + " " + getVersionName(context) + "(" + getVersionCode(context) + ") "
                + getChannel(context);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a package it cannot find, which is
            // read as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the app's launcher screen; false when it is not installed. */
    public static boolean launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        // NEW_TASK lets the launch work from a context that is not an Activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /** Tells the media scanner about a new file so galleries show it. */
    public static void scanFile(Context context, Uri uri) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    public static void notifyMediaScanner(Context context, Uri uri) {
        scanFile(context, uri);
    }
}
