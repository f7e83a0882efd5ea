/*
 * Sets up a topic post's reply list on the same base adapter as QuestionForumAdapter, binding
 * QuoteItem to PostStatusProvider with 0. Unlike the question variant, it registers no
 * CountHeaderItem provider and observes no toggle results.
 */
package com.dratetia.libraries.clcommunity.ui.detail.adapter

import androidx.fragment.app.Fragment
import com.dratetia.libraries.clcommunity.model.dratetia.FloorHeaderItem
import com.dratetia.libraries.clcommunity.model.dratetia.QuoteItem
import com.dratetia.libraries.clcommunity.model.reply.ForumOwnerItem
import com.dratetia.libraries.clcommunity.ui.detail.provider.PostStatusProvider
import com.dratetia.libraries.clcommunity.ui.detail.provider.forum.ReplyPostProvider
import com.dratetia.libraries.clcommunity.ui.provider.NoPostProvider

class TopicForumAdapter(private val fragment: Fragment) : ForumReplyAdapter2(fragment) {

    init {
        register(FloorHeaderItem::class.java, ReplyPostProvider())
        register(QuoteItem::class.java, PostStatusProvider(fragment, 0))
        register(ForumOwnerItem::class.java, NoPostProvider())
    }
}
