/*
 * Opens the single-topic screen for a topic id, passing ForumSingleActivity an empty id when tid
 * is null.
 */
package com.dratetia.libraries.clcommunity.utils

import android.content.Context
import com.dratetia.libraries.clcommunity.ui.detail.ForumSingleActivity

/**
 * 打开话题详情（单帖页）
 */
object TopicNavigator {

    @JvmStatic
    fun openTopic(context: Context, fid: String?, tid: String?) {
        ForumSingleActivity.start(context, tid.orEmpty())
    }
}
