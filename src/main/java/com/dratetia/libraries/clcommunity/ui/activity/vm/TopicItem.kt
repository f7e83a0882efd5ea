package com.dratetia.libraries.clcommunity.ui.activity.vm

import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.model.forum.TopicUser

class TopicItem {
    var user: TopicUser? = null
    /**
     * buildItems always sets this. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var model: ForumTopicModel

    /** The row's topic, as the activity rows read it. */
    var topic: ForumTopicModel
        get() = model
        set(value) {
            model = value
        }
}
