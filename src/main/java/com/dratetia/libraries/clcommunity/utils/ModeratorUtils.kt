/*
 * Derives the current user's management rights from the admin_type preference, and compares user
 * ids with the session uid to recognise the author. The moderator test is checked first in every
 * role function, so a manager who also wrote the topic is reported as a manager, not as the
 * author.
 */
package com.dratetia.libraries.clcommunity.utils

import android.content.Context
import account.core.data.user.session.UserSession
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.utils.prefs.UserInfoPrefs

/**
 * 当前用户的管理身份：admin_type 为 "1"（管理员）或 "2"（超级管理员）时可以管理话题
 *
 * 角色：1 管理者，3 话题作者本人，0 其他
 */
object ModeratorUtils {

    const val ROLE_NONE = 0
    const val ROLE_MODERATOR = 1
    const val ROLE_OWNER = 3

    /** 管理员的 admin_type，没有时为 "" */
    @JvmStatic
    fun getAdminType(context: Context): String = UserInfoPrefs.getPref(context, "admin_type") ?: ""

    @JvmStatic
    fun isModerator(context: Context): Boolean {
        val type = getAdminType(context)
        // Only the exact strings "1" and "2" count; the "" returned for a missing preference does
        // not, and neither does any other value.
        return type == "1" || type == "2"
    }

    /** 是管理者，或者 uid 就是当前用户 */
    @JvmStatic
    fun isModerator(context: Context, uid: String?): Boolean =
        isModerator(context) || (!uid.isNullOrEmpty() && uid == UserSession.getUid(context))

    @JvmStatic
    fun isManager(context: Context): Boolean = isModerator(context)

    /** 超级管理员 */
    @JvmStatic
    fun isAdmin(context: Context): Boolean = getAdminType(context) == "2"

    /** admin_type 的数值，不是管理者时为 0 */
    @JvmStatic
    fun getRoleId(context: Context): Int = getAdminType(context).toIntOrNull() ?: 0

    /**
     * Returns the parsed admin_type, so a super admin yields 2 rather than one of the ROLE
     * constants, and a non-numeric value yields 0.
     */
    @JvmStatic
    fun getCurrentRole(context: Context): Int = getRoleId(context)

    /** 管理者为 1，否则为 0 */
    @JvmStatic
    fun getModeratorType(context: Context, type: Int): Int = if (isModerator(context)) ROLE_MODERATOR else ROLE_NONE

    @JvmStatic
    fun getRole(context: Context, flags: Int?): Int = if (isModerator(context)) ROLE_MODERATOR else ROLE_NONE

    /** 管理者为 1，话题作者本人为 3，其他为 0 */
    @JvmStatic
    fun getRole(context: Context, topic: ForumTopicModel): Int = when {
        // The moderator test comes first, so a moderator viewing their own topic gets 1, not 3.
        isModerator(context) -> ROLE_MODERATOR
        // A null or empty topic uid never matches, even when the session uid is also empty.
        !topic.uid.isNullOrEmpty() && topic.uid == UserSession.getUid(context) -> ROLE_OWNER
        else -> ROLE_NONE
    }

    /** 管理者为 1，uid 为当前用户时为 3，其他为 0 */
    @JvmStatic
    fun getRole(context: Context, uid: String?): Int = when {
        isModerator(context) -> ROLE_MODERATOR
        !uid.isNullOrEmpty() && uid == UserSession.getUid(context) -> ROLE_OWNER
        else -> ROLE_NONE
    }

    /**
     * 列表中话题的管理按钮：管理者为 1（管理菜单），作者本人为 2（编辑），其他为 0
     */
    @JvmStatic
    fun getManageAction(context: Context, topic: MainTopicModel): Int = when {
        isModerator(context) -> 1
        // The result is 2 only when the user's uid is non-null and equals the session uid; a topic
        // with no user gets 0 unless the viewer is a moderator.
        topic.user?.uid != null && topic.user.uid == UserSession.getUid(context) -> 2
        else -> 0
    }
}
