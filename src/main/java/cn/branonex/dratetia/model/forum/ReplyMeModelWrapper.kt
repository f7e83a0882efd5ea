package cn.branonex.dratetia.model.forum

import cn.branonex.dratetia.model.message.ReplyMeMsgModel

import cn.branonex.dratetia.model.UserInfo

/**
 * 被回复对象包装model
 */
data class ReplyMeModelWrapper(val replyMe: ReplyMeMsgModel,
                               val user: UserInfo? = null,
                               val replyUser: UserInfo? = null,
                               val forum: ForumModel? = null)
