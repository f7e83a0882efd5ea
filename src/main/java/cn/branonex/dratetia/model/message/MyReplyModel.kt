/*
 * Models a reply-to-me message response. The list and paging position it exposes through the
 * JsonBaseToObject overrides both come from the nested data object.
 */
package cn.branonex.dratetia.model.message

import cn.branonex.dratetia.model.forum.ForumModel
import cn.branonex.dratetia.model.forum.JsonBaseToObject
import cn.branonex.dratetia.model.UserInfo

class MyReplyModel  : JsonBaseToObject() {

    var data:BisReplyMeMsgModel? = null

    /**
     * Returns null, not an empty list, when data or its remind list is missing.
     */
    override fun getListData(): List<*>? {
        return data?.remind
    }

    /**
     * Null whenever data is missing.
     */
    override fun getPos(): String? {
        return data?.pos
    }

    class BisReplyMeMsgModel {
        var forums:HashMap<String, ForumModel>? = null
        var users:HashMap<String, UserInfo>? = null
        var remind:List<ReplyMeMsgModel>? = null
        var pos:String? = null
        var unread_reminds:String? = null
    }
}
