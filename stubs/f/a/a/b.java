package f.a.a;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics SDK the app reports its events to (the obfuscated name f.a.a.b; the
 * SDK itself can't be had). It sends nothing anywhere: each event is logged under "analytics" and
 * kept in memory, so a run or a test can show what the app reported.
 */
public final class b {

    /** One reported event: its id and the values that came with it (empty for a plain event). */
    public static final class Event {
        public final String id;
        public final Map<String, Object> values;

        Event(String id, Map<String, ?> values) {
            this.id = id;
            this.values = values == null ? Collections.<String, Object>emptyMap() : new HashMap<String, Object>(values);
        }

        @Override
        public String toString() {
            return id + (values.isEmpty() ? "" : " " + values);
        }
    }

    private static final List<Event> events = new ArrayList<>();

    private b() {
    }

    /** A plain event. */
    public static void a(Context context, String eventId) {
        a(context, eventId, null);
    }

    /** An event with values, e.g. {label: 1.0} to count a label. */
    public static void a(Context context, String eventId, Map<String, ?> values) {
        Event event = new Event(eventId, values);
        synchronized (events) {
            events.add(event);
        }
        Log.i("analytics", event.toString());
    }

    /** The app is exiting: the session ends. */
    public static void a(Context context) {
        Log.i("analytics", "session end");
    }

    /** The events reported so far, oldest first. */
    public static List<Event> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static void clear() {
        synchronized (events) {
            events.clear();
        }
    }
}
