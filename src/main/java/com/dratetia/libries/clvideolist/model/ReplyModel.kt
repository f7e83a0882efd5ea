package com.dratetia.libries.clvideolist.model

import cn.branonex.dratetia.model.UserInfo
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel

/**
 * A reply under a floor's head post: who wrote it, whom it answers, the floor's reply count (num)
 * and whether it is the floor's bottom row.
 */
class ReplyModel(
    val model: ReplyToMeModel,
    val parent: PostModel?,
    val user: UserInfo?,
    var toUser: UserInfo?,
    val bottom: Boolean,
    var num: Int,
    val isAuth: Boolean
)
