package com.dratetia.libraries.clcommunity.ui.detail.action

/**
 * 帖子操作
 */
data class TopicActionWrapper(
        val action: TopicAction,
        val type: String,
        val msg: String?
)
