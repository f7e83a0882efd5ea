package com.dratetia.support.clchelunhelper.event.post

import cn.branonex.baojia.utils.GsonHelper
import cn.branonex.dratetia.app.AppInitializer
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel
import com.dratetia.support.clchelunhelper.utils.UserHelper

/**
 * A reply was sent: the new reply and its author's JSON. The app's upload listener sends its
 * replies with an empty JSON: their author is the signed-in user, who sent them.
 */
class PostEvent @JvmOverloads constructor(
    @JvmField var model: ReplyToMeModel = ReplyToMeModel(),
    @JvmField var json: String? = null,
) {
    val replyModel: ReplyToMeModel
        get() = model

    val userJson: String?
        get() = json.takeUnless { it.isNullOrEmpty() }
            ?: GsonHelper.getGsonInstance().toJson(UserHelper.getCurrentUser(AppInitializer.getContext()))
}
