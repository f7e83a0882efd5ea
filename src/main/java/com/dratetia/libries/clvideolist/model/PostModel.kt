package com.dratetia.libries.clvideolist.model

import cn.branonex.dratetia.model.UserInfo
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel

/** The head post of a floor, its author and the replies shown under it; isMy when the author is the video's. */
class PostModel(
    val model: ReplyToMeModel,
    val user: UserInfo?,
    val list: MutableList<ReplyModel>,
    val num: Int?,
    val isAuth: Boolean
)
