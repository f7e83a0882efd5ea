/*
 * Reads the stored admin type to decide admin rights and keeps a repeating reminder alarm for
 * admins. Types "1" and "2" count as admin, and only "1" counts as super admin. updateAlarm
 * schedules only when no start time is stored. A forced call first clears both the alarm and the
 * stored time, so the schedule restarts from now.
 */
package cn.branonex.dratetia.ui.forum.util;

import android.content.Context;

import cn.branonex.dratetia.ui.forum.alarm.AlarmScheduler;
import cn.branonex.dratetia.utils.prefs.CommonStatusPrefs;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

public class ForumAdminHelper {
    public static final String[] ADMIN_OPTIONS = {"加精", "置顶", "设置精选话题", "删除话题", "关小黑屋", "审核加入会员", "移动帖子", "关闭回复", "管理话题标签", "编辑话题", "管理友情车轮会"};

    public static boolean isAdmin(Context context) {
        String value = UserPrefs.getPrefString(context, UserPrefs.adminType);
        if (value != null) {
            if ("1".equals(value)) {
                return true;
            }
            return "2".equals(value);
        }
        return false;
    }

    public static boolean isSuperAdmin(Context context) {
        String value = UserPrefs.getPrefString(context, UserPrefs.adminType);
        return "1".equals(value);
    }

    /**
     * Does nothing for non-admins, even when force is true.
     */
    public static void updateAlarm(Context context, boolean force) {
        boolean isAdmin = isAdmin(context);
        if (!isAdmin) {
            return;
        }
        if (force) {
            AlarmScheduler.cancelAlarm(context);
            CommonStatusPrefs.setManagerAwakeTips(context, 0L);
        }
        // A stored 0 means no schedule exists. Any other value leaves the current alarm and its
        // start time untouched.
        long mtimer = CommonStatusPrefs.getManagerAwakeTips(context);
        if (mtimer == 0) {
            long currentTime = System.currentTimeMillis();
            CommonStatusPrefs.setManagerAwakeTips(context, currentTime);
            // first alarm in two days, then repeating every two days
            AlarmScheduler.updateAlarm(context, 172800000 + currentTime, 172800000L, false);
        }
    }
}
