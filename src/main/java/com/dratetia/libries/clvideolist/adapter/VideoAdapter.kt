/*
 * Holds a mixed list in which only VideoTopic rows are drawn, by VideoProvider. It keeps those
 * rows in step with changes made on other screens. Each method finds topics by tid or by user uid,
 * changes the model in place, and notifies the row, in some cases with a payload naming what
 * changed. Non-topic items are skipped by the safe casts.
 */
package com.dratetia.libries.clvideolist.adapter

import androidx.fragment.app.FragmentActivity
import com.dratetia.libraries.clcommunity.event.CommunityTopicEvent
import com.dratetia.libraries.clinfo.event.FollowEvent
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.libries.clvideolist.model.FollowUserResult
import com.dratetia.libries.clvideolist.model.VideoTopic

class VideoAdapter(val activity: FragmentActivity,
                   val pos: String?,
                   val from: String?) : BaseMultiAdapter<Any>() {

    init {
        register(VideoTopic::class.java, VideoProvider(activity, pos, from))
    }

    /**
     * 刷新帖子评论数（评论数+1）
     */
    fun increaseCommentCount(topicId: String?) {
        all.forEachIndexed { index, item ->
            val model = item as? VideoTopic
            if (model != null && model.tid == topicId) {
                //评论数+
                val postCount = try {
                    model.posts?.toInt() ?: 0
                } catch (e: NumberFormatException) {
                    0
                } + 1 // +1

                // Keeps the stored count from dropping below zero.
                val posts = if (postCount > 0) {
                    postCount
                } else {
                    0
                }.toString()

                model.posts = posts
                notifyItemChanged(index, "comment")
                return
            }
        }
    }

    /**
     * 刷新帖子评论数（评论数-1）
     */
    fun decreaseCommentCount(tid: String) {
        all.forEachIndexed { index, item ->
            val model = item as? VideoTopic
            if (model != null && model.tid == tid) {

                //评论数-
                val postCount = try {
                    model.posts?.toInt() ?: 0
                } catch (e: NumberFormatException) {
                    0
                } - 1 // -1

                val posts = if (postCount > 0) {
                    postCount
                } else {
                    0
                }.toString()

                model.posts = posts
                notifyItemChanged(index, "comment")
                return
            }
        }
    }

    /**
     * Redraws the topic with this tid after it changed on another screen.
     */
    fun updateTopic(tid: String?) {
        // The result is −1 when no topic has this tid, and then nothing is notified.
        val position = all.indexOfFirst { (it as? VideoTopic)?.tid == tid }
        if (position >= 0) {
            notifyItemChanged(position)
        }
    }

    /**
     * A community topic changed (a reply was added): its comment count goes up by one.
     */
    fun handleCommunityEvent(event: CommunityTopicEvent) {
        increaseCommentCount(event.tid)
    }

    /**
     * 删除帖子
     */
    fun removeTopic(tid: String) {
        val removePosition = all.indexOfFirst {
            val model = it as? VideoTopic
            model?.tid == tid
        }
        if (removePosition >= 0) {
            // Removing first and then notifying keeps the adapter's count in step with the list.
            all.removeAt(removePosition)
            notifyItemRemoved(removePosition)
        }
    }

    /**
     * 关注取消关注
     */
    fun updateFollowEvent(event: FollowEvent) {
        if (all == null) {
            return
        }
        // Every topic by this user is updated and notified with the "follow" payload, not just the
        // first one.
        for (i in 0 until all.size) {
            val topic = all[i] as? VideoTopic
            val uid = topic?.user?.uid
            if (uid == event.uid) {
                val topic1 = all[i] as? VideoTopic
                topic1?.user?.set_following(event.follow.toString())
                notifyItemChanged(i, "follow")
            }
        }
    }

    /**
     * 关注取消关注
     */
    fun updateFollowResult(result: FollowUserResult) {
        for ((i, item) in all.withIndex()) {
            if (item is VideoTopic) {
                if (item.user?.uid == result.uid) {
                    // Only rows whose flag actually differs are changed and redrawn.
                    if (item.user?.is_following != result.isFollowed) {
                        item.user?.set_following(result.isFollowed)
                        notifyItemChanged(i)
                    }
                }
            }
        }
    }

}
