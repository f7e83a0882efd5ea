package com.dratetia.libraries.clcommunity.event

/**
 * 关注状态变化
 */
class FollowChangedEvent(val userId: String?, val following: Int)
