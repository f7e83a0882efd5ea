/*
 * Sends analytics events to PageTracker. Any call whose context is null is dropped, and when
 * Logger reports debug mode the event is also written to the Android log under the tag 事件. The
 * extra static methods only forward to the two core ones.
 */
package cn.branonex.baojia.analytics;

import android.content.Context;
import android.util.Log;

import com.dratetia.support.clutils.utils.Logger;

import cn.branonex.stats.PageTracker;

import java.util.HashMap;

public abstract class EventTracker {

    public static void logEventValue(Context context, String eventId, String eventValue) {
        if (context == null) {
            return;
        }
        if (Logger.isDebug()) {
            Log.i("事件", eventId + " - " + eventValue);
        }
        // A value event is sent as a one-entry map with the value as key and a count of 1.0, so
        // logEventValue(ctx, "share", "wechat") sends {wechat=1.0} under "share".
        HashMap<String, Double> map = new HashMap<>();
        map.put(eventValue, 1d);
        PageTracker.onEvent(context, eventId, map);
    }

    public static void logEvent(Context context, String eventId) {
        if (context == null) {
            return;
        }
        if (Logger.isDebug()) {
            Log.i("事件", eventId);
        }
        PageTracker.onEvent(context, eventId);
    }

    // The names some callers use for the two above.

    public static void onEvent(Context context, String eventId, String eventValue) {
        logEventValue(context, eventId, eventValue);
    }

    public static void track(Context context, String eventId, String eventValue) {
        logEventValue(context, eventId, eventValue);
    }

    public static void logEvent(Context context, String eventId, String eventValue) {
        logEventValue(context, eventId, eventValue);
    }

    public static void onSimpleEvent(Context context, String eventId) {
        logEvent(context, eventId);
    }
}
