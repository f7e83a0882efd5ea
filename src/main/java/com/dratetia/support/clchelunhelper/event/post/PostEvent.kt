package com.dratetia.support.clchelunhelper.event.post

import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel

/**
 * A reply was sent: the new reply and its author's JSON.
 */
class PostEvent @JvmOverloads constructor(
    @JvmField var model: ReplyToMeModel = ReplyToMeModel(),
    @JvmField var json: String? = null,
) {
    val replyModel: ReplyToMeModel
        get() = model

    val userJson: String?
        get() = json
}
