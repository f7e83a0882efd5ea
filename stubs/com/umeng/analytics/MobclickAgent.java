package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng analytics SDK (not to be had here): nothing is sent. Each page resume and
 * pause is logged under "umeng" and kept in memory as "resume:Name" / "pause:Name".
 */
public final class MobclickAgent {

    private static final List<String> records = new ArrayList<>();

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
        record("resume:" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("pause:" + context.getClass().getSimpleName());
    }

    private static void record(String entry) {
        synchronized (records) {
            records.add(entry);
        }
        Log.i("umeng", entry);
    }

    /** The page events so far, oldest first. */
    public static List<String> records() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }
}
