/*
 * Holds one page of replies: post keeps their list order, user resolves authors by uid, and every
 * field stays null until assigned.
 */
package com.dratetia.libraries.clcommunity.model.dratetia

import cn.branonex.dratetia.model.UserInfo
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel

/**
 * 一条回复下的一页回复：post 为回复列表，user 按 uid 存放用户，pos 为下一页的位置
 */
class ReplyDetail {
    var post: List<ReplyToMeModel>? = null
    var user: Map<String, UserInfo>? = null
    var pos: String? = null
    /** 回复所在的话题 */
    var topic: ForumTopicModel? = null
}
