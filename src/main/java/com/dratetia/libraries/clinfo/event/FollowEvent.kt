/*
 * Carries a follow value for a tid and uid; toString labels it isFollow.
 */
package com.dratetia.libraries.clinfo.event

/**
 * 关注消息事件
 */
data class FollowEvent(var tid: String, val follow: Int, var uid: String) {
    override fun toString(): String {
        return "ClInfoFollowEvent(tid=$tid, isFollow=$follow, uid=$uid)"
    }
}
