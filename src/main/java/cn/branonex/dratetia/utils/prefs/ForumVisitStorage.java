package cn.branonex.dratetia.utils.prefs;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * When each forum was last visited: forum id to time (ms), in the "forum_visit" file.
 */
public final class ForumVisitStorage {

    private ForumVisitStorage() {
    }

    public static Map<String, Long> getVisitTimes(Context context) {
        Map<String, Long> times = new HashMap<>();
        for (Map.Entry<String, ?> entry : context.getSharedPreferences("forum_visit", Context.MODE_PRIVATE).getAll().entrySet()) {
            if (entry.getValue() instanceof Long) {
                times.put(entry.getKey(), (Long) entry.getValue());
            }
        }
        return times;
    }
}
