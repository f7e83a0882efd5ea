/*
 * Hands each posted model straight to LiveDataHub.postModel and keeps no state itself.
 */
package com.dratetia.libraries.clcommunity

import com.dratetia.libraries.clcommunity.model.forum.ForumModel2

/**
 * 投票（关注）结果的广播，经 [LiveDataHub] 发给观察者
 */
internal object FollowEventBus {

    fun post(model: ForumModel2) {
        LiveDataHub.postModel(model)
    }
}
