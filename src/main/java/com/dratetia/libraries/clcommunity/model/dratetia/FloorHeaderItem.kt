/*
 * Wraps a floor's main reply with its author, its nested replies and its display flags, and
 * exposes several of them again under alias getters.
 */
package com.dratetia.libraries.clcommunity.model.dratetia

import cn.branonex.dratetia.model.UserInfo
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel

/**
 * 楼层的主回复
 *
 * @param me 是当前用户被引用的回复
 * @param ownerReplyMe 是话题作者的回复
 */
class FloorHeaderItem(
    val replyToMe: ReplyToMeModel,
    val replyUser: UserInfo?,
    val replies: MutableList<FloorReplyItem>,
    val floor: String?,
    val me: Boolean,
    val ownerReplyMe: Boolean,
    val showAction: Boolean
) {
    val model: ReplyToMeModel
        get() = replyToMe

    val user: UserInfo?
        get() = replyUser

    val isMyQuote: Boolean
        get() = me

    /**
     * isAuth only renames ownerReplyMe, so it reflects authorship of the topic, not any account
     * verification.
     */
    val isAuth: Boolean
        get() = ownerReplyMe

    /** 第一楼（沙发） */
    val isSofaTie: Boolean
        get() = floor == "1"
}
