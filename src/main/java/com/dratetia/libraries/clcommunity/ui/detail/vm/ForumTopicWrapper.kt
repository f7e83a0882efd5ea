/*
 * Bundles a loaded topic with its optional user, extra info and forum into one value, so they
 * travel through LiveData together; `topic` returns the same object as `model`.
 */
package com.dratetia.libraries.clcommunity.ui.detail.vm

import cn.branonex.dratetia.model.forum.ForumModel
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.model.forum.ForumInfo
import com.dratetia.libraries.clcommunity.model.forum.TopicUser

data class ForumTopicWrapper(
    val model: ForumTopicModel,
    val user: TopicUser?,
    val exInfo: ForumInfo?,
    val forum: ForumModel?
) {
    val topic: ForumTopicModel
        get() = model
}
