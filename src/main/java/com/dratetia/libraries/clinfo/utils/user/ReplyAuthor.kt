package com.dratetia.libraries.clinfo.utils.user

import cn.branonex.dratetia.model.UserInfo
import com.dratetia.support.clchelunhelper.data.user.CommonBinder

/** The author a reply head shows, from the user's id, nick and avatar; null stays null. */
fun UserInfo?.toReplyAuthor(): CommonBinder? = this?.let { user ->
    CommonBinder().apply {
        uid = user.uid
        nick = user.nick
        avatar = user.avatar
    }
}
