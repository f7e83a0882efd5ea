package cn.branonex.dratetia.app

import android.content.Context

/**
 * 统计事件: reports the app's events to the analytics SDK (f.a.a.b). An event with a label
 * counts one occurrence of that label, as EventTracker.logEventWithValue does. A null context
 * drops the event.
 */
object Analytics {

    /** The tracker itself, for callers that write Analytics.tracker.onEvent(...). */
    @JvmStatic
    val tracker: Analytics
        get() = this

    @JvmStatic
    fun onEvent(context: Context?, eventId: String?) {
        if (context == null || eventId == null) {
            return
        }
        f.a.a.b.a(context, eventId)
    }

    @JvmStatic
    fun onEvent(context: Context?, eventId: String?, label: String?) {
        if (context == null || eventId == null) {
            return
        }
        f.a.a.b.a(context, eventId, hashMapOf(label to 1.0))
    }

    @JvmStatic
    fun onEventValue(context: Context?, eventId: String?, label: String?) = onEvent(context, eventId, label)

    @JvmStatic
    fun onEventWithLabel(context: Context?, eventId: String?, label: String?) = onEvent(context, eventId, label)

    @JvmStatic
    fun trackEvent(context: Context?, eventId: String?, label: String?) = onEvent(context, eventId, label)

    @JvmStatic
    fun track(context: Context?, eventId: String?, label: String?) = onEvent(context, eventId, label)

    @JvmStatic
    fun logEvent(context: Context?, eventId: String?, label: String?) = onEvent(context, eventId, label)

    /** The monitoring events (e.g. "dcchamonitor") go the same way, with their source as label. */
    @JvmStatic
    fun onMonitorEvent(context: Context?, eventId: String?, label: String?) = onEvent(context, eventId, label)
}
