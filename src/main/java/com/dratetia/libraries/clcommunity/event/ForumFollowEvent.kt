package com.dratetia.libraries.clcommunity.event

/**
 * 选择了一个车轮会
 */
class ForumFollowEvent(val forumId: String?, val forumName: String?)
