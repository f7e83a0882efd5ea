/*
 * Wraps a floor's own reply; model and isAdoptShow only rename replyToMe and ownerAction.
 */
package com.dratetia.libraries.clcommunity.model.dratetia

import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel

/**
 * 楼层本身的回复；ownerAction 为真时楼主可以采纳这条回答
 */
class ReplyItem(val replyToMe: ReplyToMeModel, val ownerAction: Boolean) {
    val model: ReplyToMeModel
        get() = replyToMe
    val isAdoptShow: Boolean
        get() = ownerAction
}
