package com.dratetia.libraries.clcommunity.model.forum

/**
 * 回复列表所属话题的信息，即 [ForumReplyModel]
 */
typealias ReplyForumModel = ForumReplyModel
