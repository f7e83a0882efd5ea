/*
 * Pairs a nullable reply with its action row; admire is only an alias of reply.
 */
package com.dratetia.libraries.clcommunity.model.dratetia


/**
 * 楼层主回复下方的点赞与操作行
 */
class QuoteItem(val reply: ReplyItem?, val action: ActionModel) {
    val admire: ReplyItem?
        get() = reply
}
