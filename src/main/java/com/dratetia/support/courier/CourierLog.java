/*
 * Wraps android.util.Log at debug, warning and error levels, so every courier message shares one
 * tag and can be filtered together.
 */
package com.dratetia.support.courier;

import android.util.Log;

/**
 * The courier's log lines, all under one tag.
 */
public final class CourierLog {

    private static final String TAG = "Courier";

    private CourierLog() {
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
