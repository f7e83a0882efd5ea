/*
 * Each key is a fixed prefix plus the group id, so one file holds values for any number of groups
 * without collisions. This class offers no way to clear the two reminder flags once they are set.
 */
package cn.branonex.dratetia.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per chat group: when its members' nicks were last updated and which reminders the user
 * dismissed, in the "group_prefs" file.
 */
public final class GroupPrefs {

    private GroupPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("group_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Stored under "nick_time_" plus the group id. This class only writes it and never reads it
     * back.
     */
    public static void saveNickUpdateTime(Context context, String groupId, long time) {
        prefs(context).edit().putLong("nick_time_" + groupId, time).apply();
    }

    /**
     * false until setDndRemindIgnored has been called for this group id.
     */
    public static boolean isDndRemindIgnored(Context context, String groupId) {
        return prefs(context).getBoolean("dnd_ignored_" + groupId, false);
    }

    public static void setDndRemindIgnored(Context context, String groupId) {
        prefs(context).edit().putBoolean("dnd_ignored_" + groupId, true).apply();
    }

    public static boolean isInviteRemindIgnored(Context context, String groupId) {
        return prefs(context).getBoolean("invite_ignored_" + groupId, false);
    }

    public static void setInviteRemindIgnored(Context context, String groupId) {
        prefs(context).edit().putBoolean("invite_ignored_" + groupId, true).apply();
    }
}
