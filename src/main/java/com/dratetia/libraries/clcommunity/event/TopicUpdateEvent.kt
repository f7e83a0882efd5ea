package com.dratetia.libraries.clcommunity.event

import com.dratetia.libraries.clcommunity.model.ForumTopicModel

/**
 * 话题内容更新
 */
class TopicUpdateEvent(val topic: ForumTopicModel)
