package com.dratetia.libraries.clvideo.util;

import android.util.Log;

/** The video engine's log, and whether its library has been loaded. */
public final class VideoLog {
    /** Set once LibraryLoader has loaded the engine. */
    public static volatile boolean libraryLoaded;

    private VideoLog() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
