/*
 * Wraps one reply inside a floor, with its floor header and authors. num assumes two replies are
 * already shown: morePost true with floorSize 5 gives 3, and morePost false gives 0 whatever the
 * size.
 */
package com.dratetia.libraries.clcommunity.model.dratetia

import cn.branonex.dratetia.model.UserInfo
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel

/**
 * 楼中的一条回复
 *
 * @param morePost 在这条回复后显示"查看更多回复"
 * @param floorSize 楼中回复的总数
 */
class FloorReplyItem(
    val replyToMe: ReplyToMeModel,
    val headerItem: FloorHeaderItem,
    val replyUser: UserInfo?,
    val quoteUser: UserInfo?,
    val morePost: Boolean,
    val floorSize: Int,
    val me: Boolean,
    val ownerReplyMe: Boolean
) {
    val model: ReplyToMeModel
        get() = replyToMe

    val isMyQuote: Boolean
        get() = me

    /** 楼中还有多少条回复没有显示（显示了两条），不需要显示更多时为 0 */
    val num: Int
        get() = if (morePost) floorSize - 2 else 0
}
