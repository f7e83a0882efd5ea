package cn.branonex.dratetia.ui.forum.utils;

import android.content.Context;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;

import cn.branonex.dratetia.ui.forum.util.ForumAdminHelper;

/**
 * Who may manage a forum's topics: the site's admins (stored admin type "1" or "2", read by
 * ForumAdminHelper), the forum's manager (is_manager 1) and its vice managers (is_son_manager 1)
 * within the powers they were given (son_manager_power, one bit per power of ROLES).
 */
public class ForumRoleUtils {

    /** The manager powers, in the order of their bits (加精 is 1, 置顶 2, ...). */
    public static final String[] ROLES = ForumAdminHelper.ADMIN_OPTIONS;

    public static final int ROLE_NONE = 0;
    public static final int ROLE_ADMIN = 1;
    public static final int ROLE_SUB_MANAGER = 2;
    public static final int ROLE_MANAGER = 4;

    /** Starts the admins' reminder to look after their forums (force: from now). */
    public static void init(Context context, boolean force) {
        ForumAdminHelper.updateAlarm(context, force);
    }

    public static boolean isAdmin(Context context) {
        return ForumAdminHelper.isAdmin(context);
    }

    public static boolean canManage(Context context) {
        return ForumAdminHelper.isAdmin(context);
    }

    /** The user manages the forum (or is a site admin). */
    public static boolean isManager(Context context, int isManager) {
        return isManager == 1 || ForumAdminHelper.isAdmin(context);
    }

    /** A vice manager with at least one power. */
    public static boolean isSubManager(int isSonManager, String power) {
        return isSonManager == 1 && NumberUtils.parseInt(power) > 0;
    }

    public static boolean isSubManager(int isSonManager, int power) {
        return isSonManager == 1 && power > 0;
    }

    public static boolean hasSonManagerPower(int isSonManager, String power) {
        return isSubManager(isSonManager, power);
    }

    public static boolean hasSonManagerPower(int isSonManager, int power) {
        return isSubManager(isSonManager, power);
    }

    /** The user's role in the topic's forum: admin 1, manager 4, vice manager 2, none 0. */
    public static int getRole(Context context, ForumTopicModel topic) {
        if (ForumAdminHelper.isAdmin(context)) {
            return ROLE_ADMIN;
        }
        if (topic == null) {
            return ROLE_NONE;
        }
        if (topic.getIs_manager() == 1) {
            return ROLE_MANAGER;
        }
        if (isSubManager(topic.getIs_son_manager(), topic.getSon_manager_power())) {
            return ROLE_SUB_MANAGER;
        }
        return ROLE_NONE;
    }
}
