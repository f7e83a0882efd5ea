package com.dratetia.libraries.clcommunity.ui.detail.data

import com.dratetia.libraries.clcommunity.model.forum.ReplyExtraInfo

/**
 * 问题帖采纳结果
 */
data class AdoptResult(
    val tid: String,
    val pid: String,
    var code: Int,
    var data: ReplyExtraInfo?,
    var msg: String?
)
