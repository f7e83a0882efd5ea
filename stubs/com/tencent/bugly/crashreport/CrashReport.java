package com.tencent.bugly.crashreport;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Bugly crash-report SDK (not to be had here): nothing is uploaded. The user id
 * and each caught exception the app posts are logged under "crashreport" and kept in memory, so a
 * run or a test can show them.
 */
public final class CrashReport {

    private static volatile String userId;
    private static final List<Throwable> caught = new ArrayList<>();

    private CrashReport() {
    }

    public static void setUserId(String id) {
        userId = id;
        Log.i("crashreport", "user " + id);
    }

    public static String getUserId() {
        return userId;
    }

    public static void postCatchedException(Throwable throwable) {
        synchronized (caught) {
            caught.add(throwable);
        }
        Log.w("crashreport", "caught exception", throwable);
    }

    /** The exceptions posted so far, oldest first. */
    public static List<Throwable> getCaughtExceptions() {
        synchronized (caught) {
            return new ArrayList<>(caught);
        }
    }
}
