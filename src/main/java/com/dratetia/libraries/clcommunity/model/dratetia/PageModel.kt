package com.dratetia.libraries.clcommunity.model.dratetia

import cn.branonex.dratetia.model.UserInfo
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel

/**
 * 一页楼层：post 按 pid 存放回复，user 按 uid 存放用户，pos 为下一页的位置
 */
open class PageModel {
    var post: Map<String, ReplyToMeModel>? = null
    var floors: List<FloorModel>? = null
    var user: Map<String, UserInfo>? = null
    var pos: String? = null
}
