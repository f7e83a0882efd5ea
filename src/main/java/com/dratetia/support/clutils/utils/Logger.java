/*
 * Writes to the Android log under one tag, with one static switch deciding whether debug and info
 * lines appear. The many entry points funnel into debug, info, error and logThrowable. A Throwable
 * passed to log or error goes out at error level with its stack trace.
 */
package com.dratetia.support.clutils.utils;

import android.util.Log;

/**
 * The app's log. Debug and info lines are written only while debugging is on; errors always.
 */
public class Logger {

    private static final String TAG = "Dratetia";
    /**
     * Shared by every caller in the process, and false until setDebug(true) runs.
     */
    private static boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isDebugEnabled() {
        return debug;
    }

    public static boolean isEnabled() {
        return debug;
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void log(Object message) {
        // A Throwable bypasses the debug switch, so exceptions passed to log are written even
        // while debugging is off.
        if (message instanceof Throwable) {
            logThrowable((Throwable) message);
        } else if (debug) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void debug(Object message) {
        if (debug) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void d(Object message) {
        debug(message);
    }

    public static void info(Object message) {
        if (debug) {
            Log.i(TAG, String.valueOf(message));
        }
    }

    public static void c(Object message) {
        info(message);
    }

    public static void error(Object message) {
        if (message instanceof Throwable) {
            logThrowable((Throwable) message);
        } else {
            Log.e(TAG, String.valueOf(message));
        }
    }

    /**
     * Unlike error(Object), this takes the text from the caller, writing the given message with
     * the throwable's stack trace after it.
     */
    public static void error(Throwable throwable, String message) {
        Log.e(TAG, message, throwable);
    }

    public static void e(Object message) {
        error(message);
    }

    public static void logError(Object message) {
        error(message);
    }

    public static void logThrowable(Throwable throwable) {
        // The message is the throwable's toString, its class name and message, and Log.e appends
        // the stack trace.
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void logException(Throwable throwable) {
        logThrowable(throwable);
    }

    public static void printException(Throwable throwable) {
        logThrowable(throwable);
    }
}
