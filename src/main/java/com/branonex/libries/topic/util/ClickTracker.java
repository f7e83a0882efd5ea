package com.branonex.libries.topic.util;

import android.content.Context;

import com.dratetia.support.cltrack.EventTracker;

/** Logs the composer's taps (event id and what was tapped) with the app's tracking. */
public class ClickTracker {

    public static void track(Context context, String eventId, String label) {
        if (context == null) {
            return;
        }
        EventTracker.logEvent(context, eventId, label);
    }

    public static void onEvent(Context context, String eventId, String label) {
        track(context, eventId, label);
    }
}
