package com.dratetia.libraries.clinfo.ui.detail.viewmodel

import com.dratetia.libraries.clinfo.model.infodetail.post.GoodAnswerStatus

/**
 * The outcome of adopting a reply as the good answer: status 1 adopted, 2 failed with message,
 * 0 refused by the server with its message (goodAnswer says whether adopting may go on).
 */
class ReplyLoadResult(
    val status: Int,
    val tid: String?,
    val pid: String?,
    val message: String?,
    val goodAnswer: GoodAnswerStatus? = null
) {
    val replyTid: String? get() = tid
    val replyId: String? get() = pid
    val goodAnswerStatus: GoodAnswerStatus? get() = goodAnswer
}
