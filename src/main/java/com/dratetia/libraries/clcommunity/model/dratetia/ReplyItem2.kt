package com.dratetia.libraries.clcommunity.model.dratetia

import cn.branonex.dratetia.model.UserInfo
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel

/**
 * 回复列表中的一条回复
 *
 * @param toUser 被回复的用户
 */
class ReplyItem2(val model: ReplyToMeModel, val user: UserInfo?, var toUser: UserInfo?) {
    /** 作者是话题作者 */
    var isAuth: Boolean = false
}
