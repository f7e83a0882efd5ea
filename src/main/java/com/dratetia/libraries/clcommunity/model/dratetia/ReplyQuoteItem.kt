/*
 * Keeps a quoting reply with its author and the quoted author; isAuth starts false and is a var,
 * so it is set after construction.
 */
package com.dratetia.libraries.clcommunity.model.dratetia

import cn.branonex.dratetia.model.UserInfo
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel

/**
 * 引用了其他回复的回复
 */
class ReplyQuoteItem(val model: ReplyToMeModel, val user: UserInfo?, val quoteUser: UserInfo?) {
    var isAuth: Boolean = false
}
