package com.dratetia.libraries.clcommunity.event

/**
 * 话题被删除
 */
class TopicDeletedEvent(val tid: String)
