/*
 * Routes log, print and d to Logger.log, so they print only in debug mode unless given a
 * Throwable; e routes to Logger.error.
 */
package com.dratetia.support.clutils.utils;

/**
 * Short names for the app's log (Logger).
 */
public class LogUtils {

    public static void log(Object message) {
        Logger.log(message);
    }

    public static void print(Object message) {
        Logger.log(message);
    }

    public static void d(Object message) {
        Logger.log(message);
    }

    public static void e(Object message) {
        Logger.error(message);
    }
}
