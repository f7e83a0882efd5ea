/*
 * Holds a topic id and its network state; resource and topicId return them unchanged.
 */
package com.dratetia.libraries.clcommunity.ui.detail.action

import com.dratetia.libraries.clcommunity.extra.mvvm.Resource

data class TopicAction(val tid: String, val networkState: Resource) {
    val resource: Resource
        get() = networkState
    val topicId: String
        get() = tid
}
