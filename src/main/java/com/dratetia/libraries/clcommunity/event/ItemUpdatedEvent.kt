package com.dratetia.libraries.clcommunity.event

/**
 * 列表条目（点赞、关注）状态变化
 */
class ItemUpdatedEvent(val tid: String?, val uid: String?, val status: Int, val following: Int)
