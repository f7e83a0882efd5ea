package com.dratetia.libraries.clcommunity.event

/**
 * 请求打开评论输入框
 */
class CommentEvent
