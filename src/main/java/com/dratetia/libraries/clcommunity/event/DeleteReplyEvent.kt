/*
 * Names a deleted reply by topic id and reply id; replyId returns pid.
 */
package com.dratetia.libraries.clcommunity.event

/**
 * 回复被删除
 */
class DeleteReplyEvent(val tid: String, val pid: String) {
    val replyId: String
        get() = pid
}
