/*
 * Provides top-level binders shared by topic row providers. bindForumTopic fills the author
 * header, the text body and a whole-row click, while bindTopicStats fills the count views, the
 * admire selection and the city label. Both write into one ActivityHolder, and their clicks add
 * the topic id to CommunityContext.readTopicIds() before opening ForumSingleActivity, except in
 * the zero-posts branch.
 */
@file:JvmName("ForumTopicBinder")

package com.dratetia.libraries.clcommunity.ui.activity.adapter.provider

import android.view.View

import androidx.fragment.app.FragmentActivity

import com.dratetia.libraries.clcommunity.CommunityContext
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.model.forum.TopicUser
import com.dratetia.libraries.clcommunity.ui.detail.ForumSingleActivity
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.NumberFormatter
import cn.branonex.dratetia.ui.forum.utils.NumberUtils
import com.dratetia.libraries.clcommunity.widget.dialog.CommunityBlockedDialog


fun bindForumTopic(holder: ActivityHolder, forum: ForumTopicModel, user: TopicUser?) {
    // user
    holder.locationView.setPermissionFlags(-25)
    holder.locationView.bindUser(user, null)
    holder.locationView.setCtimeText(forum.ctime)

    // body
    holder.userLayout.visibility = View.GONE
    // The title wins unless it is null or empty; a topic with title "" and content "abc" shows
    // "abc", and with both null the body stays hidden.
    val s = forum.title.takeIf { !it.isNullOrEmpty() } ?: forum.content
    s?.let {
        CommunityUtils.formatContent(it)?.let { content ->
            CommunityUtils.ifNotEmpty(content, {
                holder.userLayout.visibility = View.VISIBLE
                holder.userLayout.text = it
            }, {
                holder.userLayout.visibility = View.GONE
            })
        }
    }

    // click
    holder.itemView.setOnClickListener {
        CommunityContext.readTopicIds().add(forum.tid)

        ForumSingleActivity.start(CommunityUtils.getContext(holder), forum.tid)
    }
}

fun bindTopicStats(holder: ActivityHolder, ftm: ForumTopicModel) {
    // titleView carries the admire count and admireView the post count, both formatted by
    // NumberFormatter.
    holder.titleView.text = NumberFormatter.formatCount(ftm.admires)
    holder.titleView.isSelected = ftm.is_admire == 1
    holder.admireView.text = NumberFormatter.formatCount(ftm.posts)
    holder.admireView.setOnClickListener {
        // The item's context must be a FragmentActivity, or this cast throws on click. When posts
        // parse to 0, the read mark is skipped and the item view's own context opens the topic.
        if (CommunityBlockedDialog.showIfAllowed(
                holder.itemView.context,
                (holder.itemView.context as FragmentActivity).supportFragmentManager
            )
        ) {
            CommunityContext.readTopicIds().add(ftm.tid)
            ForumSingleActivity.start(CommunityUtils.getContext(holder), ftm.tid)
        } else if (NumberUtils.parseInt(ftm.posts) == 0) {
            ForumSingleActivity.start(holder.itemView.context, ftm.tid)
        } else {
            CommunityContext.readTopicIds().add(ftm.tid)
            ForumSingleActivity.start(CommunityUtils.getContext(holder), ftm.tid)
        }
    }
    holder.titleView.isSelected = ftm.is_admire == 1

    // Shown only with a non-empty city name; otherwise hidden so a recycled row drops an old
    // label.
    CommunityUtils.ifNotEmpty(ftm.city_name, {
        holder.commentView.text = it
        holder.commentView.visibility = View.VISIBLE
    }, {
        holder.commentView.visibility = View.GONE
    })
}
