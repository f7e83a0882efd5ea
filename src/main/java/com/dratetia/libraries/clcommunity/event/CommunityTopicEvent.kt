package com.dratetia.libraries.clcommunity.event

/**
 * 社区话题发生变化（如评论数增加）
 */
class CommunityTopicEvent(val tid: String)
