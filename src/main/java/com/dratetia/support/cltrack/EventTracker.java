/*
 * Logs an event id and label at info level, then passes the event to PageTracker with attributes
 * {label: 1.0}; for example, label "button" gives {"button": 1.0}.
 */
package com.dratetia.support.cltrack;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import cn.branonex.stats.PageTracker;

public class EventTracker {

    private static void sendEvent(Context context, String event, String label) {
        HashMap<String, Double> att = new HashMap<>();
        att.put(label, 1.0);
        PageTracker.onEvent(context, event, att);
    }

    public static void logEvent(Context context, String id, String label) {
        Log.i("事件", id + " - " + label);
        sendEvent(context, id, label);
    }
}
