package com.dratetia.libraries.clinfo.utils.user

import android.content.Context
import account.core.data.user.session.UserSession
import cn.branonex.dratetia.model.UserInfo

/** The reader as the information pages need them. */
object UserHelper {

    @JvmStatic
    fun getUid(context: Context?): String? = if (context == null) null else UserSession.getUid(context)

    /** The reader as a user row (uid, nick, avatar). */
    @JvmStatic
    fun getCurrentUser(context: Context): UserInfo = UserInfo().apply {
        uid = UserSession.getUid(context)
        nick = UserSession.getNick(context)
        avatar = UserSession.getAvatar(context)
    }
}
