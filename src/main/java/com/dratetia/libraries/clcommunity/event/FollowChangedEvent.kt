package com.dratetia.libraries.clcommunity.event

/**
 * 关注状态变化
 */
class FollowChangedEvent(val userId: String?, val following: Int) {
    /** A follow changed on a topic's page (tid): the new state ("1" following) and the user. */
    constructor(tid: String?, following: String, userId: String?) : this(userId, following.toIntOrNull() ?: 0)
}
