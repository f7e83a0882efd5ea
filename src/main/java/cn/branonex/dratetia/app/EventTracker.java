/*
 * Thin static wrappers that hand an event id, optionally with a small map of values, to b.a. The
 * debug variants also print the event to Logcat while AppInitializer.sdkInitialized is false, then
 * forward it the same way.
 */
package cn.branonex.dratetia.app;

import android.content.Context;
import android.util.Log;

import f.a.a.b;

import java.util.HashMap;

/**
 * 事件统计
 */
public class EventTracker {
    public static void logEvent(Context context, String eventId) {

        b.a(context, eventId);
    }

    /** The name some screens use for logEvent. */
    public static void onEvent(Context context, String eventId) {
        logEvent(context, eventId);
    }

    public static void logEventDebug(Context context, String eventId) {
        // The Logcat line is written only while AppInitializer.sdkInitialized is false; the event
        // is forwarded below in both cases.
        if (!AppInitializer.sdkInitialized) {
            Log.i("事件", eventId);
        }

        logEvent( context, eventId);
    }


    /**
     * 带自定义值的事件统计，用于统计自定义事件出现次数
     *
     * @param eventId  事件ID
     * @param valueKey 自定义属性名
     */
    public static void logEventWithValue(Context context, String eventId,
                                         String valueKey) {
        HashMap<String, Object> values = new HashMap<>();
        // Each call sends the key with the Double 1.0, so each call records one occurrence.
        values.put(valueKey, 1D);
        b.a(context, eventId, values);
    }

    public static void logEventWithValueDebug(Context context, String eventId,
                                              String valueKey) {
        if (!AppInitializer.sdkInitialized) {
            Log.i("事件", eventId + " - " + valueKey);
        }

        logEventWithValue(context, eventId, valueKey);
    }

    /**
     * Ad
     */
    public static void logAdRequest(Context context, String mZoneId, String linkUrl, String ad, String message) {
        // Note the parameter mapping: ad goes under request_method and message goes under
        // request_url.
        HashMap<String, Object> map = new HashMap<>();
        map.put("zone_id", mZoneId);
        map.put("land_url", linkUrl);
        map.put("request_method", ad);
        map.put("request_url", message);
        b.a(context, "sys_ad_request_log", map);
    }


}
