package com.dratetia.support.clchelunhelper.utils

import android.content.Context
import account.core.data.user.session.UserSession
import cn.branonex.dratetia.model.UserInfo
import cn.branonex.dratetia.utils.account.AccountUtils

/**
 * The signed-in user as a reply's author: the stored profile, or the session's id, nick and avatar
 * when no profile is stored.
 */
object UserHelper {

    @JvmStatic
    fun getCurrentUser(context: Context): UserInfo =
        AccountUtils.getUserInfo(context) ?: UserInfo().apply {
            uid = UserSession.getUid(context)
            nick = UserSession.getNick(context)
            avatar = UserSession.getAvatar(context)
        }
}
