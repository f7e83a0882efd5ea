package com.dratetia.libraries.clcommunity.model.dratetia

import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel

/**
 * 回复下方的操作按钮
 *
 * @param threadAction 默认的操作
 * @param quoting 是否是当前用户被引用的回复
 * @param topicOwner 话题作者的 uid
 */
class ActionModel(
    val replyToMe: ReplyToMeModel,
    val threadAction: Int,
    val quoting: Boolean,
    val topicOwner: String?
) {
    /** 操作：1 管理员管理，2 删除自己的回复，5 版主管理；默认为 threadAction */
    var action: Int = threadAction

    /** 按钮文字 */
    var name: String? = null

    val model: ReplyToMeModel
        get() = replyToMe

    val fuid: String?
        get() = topicOwner

    val isMyQuote: Boolean
        get() = quoting
}
