/*
 * Answers whether the current user is an admin by rebuilding a UserInfo from UserSession and a
 * private preferences file, and exposes fixed numeric role codes. isAdmin runs loadUserInfo and
 * then isAdminInfo, so the admin check always reads the stored admin_type string and never the
 * numeric roles.
 */
package com.dratetia.libries.clvideolist.helper

import android.content.Context
import cn.branonex.dratetia.model.UserInfo
import account.core.data.user.session.UserSession

object AdminHelper {

    private val ROLE_ADMIN = 1
    private val ROLE_SUPER_ADMIN = 2
    private val ROLE_THIRD = 3

    private const val ADMIN_TYPE_ADMIN = "1"
    private const val ADMIN_TYPE_SUPER_ADMIN = "2"

    private const val USER_INFO_PREFS = "dratetia_userinfo"
    private const val ADMIN_TYPE_KEY = "admin_type"

    fun getSuperAdminRole(): Int {
        return ROLE_SUPER_ADMIN
    }

    fun getAdminRole(): Int {
        return ROLE_ADMIN
    }

    fun getThirdRole(): Int {
        return ROLE_THIRD
    }

    /**
     * True only for admin_type "1" or "2"; a null info or any other value, including the empty
     * default from loadUserInfo when nothing is stored, gives false, and the context is not read.
     */
    fun isAdminInfo(context: Context, userInfo: UserInfo?): Boolean {
        return userInfo != null && (ADMIN_TYPE_ADMIN == userInfo.admin_type || ADMIN_TYPE_SUPER_ADMIN == userInfo.admin_type)
    }

    fun isAdmin(context: Context): Boolean {
        return isAdminInfo(context, loadUserInfo(context))
    }

    fun loadUserInfo(context: Context): UserInfo {
        val userInfo = UserInfo()
        val prefs = context.getSharedPreferences(USER_INFO_PREFS, Context.MODE_PRIVATE)
        userInfo.uid = UserSession.getUid(context)
        userInfo.nick = UserSession.getNick(context)
        userInfo.avatar = UserSession.getAvatar(context)
        userInfo.admin_type = prefs.getString(ADMIN_TYPE_KEY, "")
        return userInfo
    }
}
