package com.dratetia.libries.clvideolist.model

import androidx.annotation.Keep
import cn.branonex.dratetia.model.UserInfo
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel

/** A page of a video's comments: posts by id, floors in order, users by uid, and the next cursor. */
@Keep
class JsonPostModel {
    var post: Map<String, ReplyToMeModel>? = null
    var floors: List<JsonPostFloors>? = null
    var user: Map<String, UserInfo>? = null
    var pos: String? = null
}
