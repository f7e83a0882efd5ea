/*
 * Static hooks for page and event statistics, each of which ends in Logger.debug. onPageResume,
 * onPagePause and report simply forward to onResume, onPause and the map form of onEvent. The
 * context is used only to name a page; the event methods ignore it.
 */
package cn.branonex.stats;

import android.content.Context;

import com.dratetia.support.clutils.utils.Logger;

import java.util.Map;

/**
 * Page and event statistics. The statistics service is outside code that can't be had here, so
 * pages and events go to the debug log.
 */
public class PageTracker {

    /**
     * The page name is the context's simple class name, such as "MainActivity" for an activity of
     * that class; a null context gives an empty name.
     */
    private static String pageName(Context context) {
        return context == null ? "" : context.getClass().getSimpleName();
    }

    public static void onResume(Context context) {
        Logger.debug("page start: " + pageName(context));
    }

    public static void onPause(Context context) {
        Logger.debug("page end: " + pageName(context));
    }

    public static void onPageResume(Context context) {
        onResume(context);
    }

    public static void onPagePause(Context context) {
        onPause(context);
    }

    public static void onEvent(Context context, String eventId) {
        Logger.debug("event: " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Logger.debug("event: " + eventId + " " + label);
    }

    /**
     * The map is printed through its toString, giving a line such as "event: x {a=1.0}".
     */
    public static void onEvent(Context context, String eventId, Map<String, Double> values) {
        Logger.debug("event: " + eventId + " " + values);
    }

    public static void report(Context context, String eventId, Map<String, Double> values) {
        onEvent(context, eventId, values);
    }
}
