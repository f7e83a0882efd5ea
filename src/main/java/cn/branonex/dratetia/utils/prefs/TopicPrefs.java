package cn.branonex.dratetia.utils.prefs;

import android.content.Context;

/**
 * The topic last published in each forum: forum id to topic id, in the "topic_prefs" file.
 */
public final class TopicPrefs {

    private TopicPrefs() {
    }

    public static void savePublishedTopic(Context context, String fid, String tid) {
        context.getSharedPreferences("topic_prefs", Context.MODE_PRIVATE).edit().putString(fid, tid).apply();
    }
}
