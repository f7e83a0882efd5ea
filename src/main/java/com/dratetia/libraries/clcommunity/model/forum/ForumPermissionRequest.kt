package com.dratetia.libraries.clcommunity.model.forum

/**
 * 加赞申请：在 [startAt] 到 [endAt] 之间给话题 [tid]（楼层 [pid]）加 [num] 个赞
 */
class ForumPermissionRequest(
    val num: Int,
    val startAt: String,
    val endAt: String,
    val pid: String?,
    val tid: String?
)
