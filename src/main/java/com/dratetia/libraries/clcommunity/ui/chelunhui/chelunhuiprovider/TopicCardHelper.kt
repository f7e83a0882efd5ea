/*
 * Binds the shared parts of a topic card to a RecommendContentHolder. bindTopicCard fills in the
 * author, then the title or content with the first tag as a prefix, and sets the row click.
 * buildTagText builds that prefix and registers it as a link on the text view. bindForumActions
 * fills in the like and comment counts and the forum label, and sets their click handlers. The
 * TopicCardHelper object forwards to the two top-level binders.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider

import android.annotation.SuppressLint
import android.text.Html
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dratetia.libraries.clcommunity.base.ClickInterceptor
import com.dratetia.libraries.clcommunity.model.chelunhui.TagWrapper
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.model.forum.TopicUser
import com.dratetia.libraries.clcommunity.ui.detail.ForumSingleActivity
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.NumberFormatter
import cn.branonex.dratetia.ui.forum.utils.NumberUtils
import com.dratetia.libraries.clcommunity.widget.dialog.CommunityBlockedDialog
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.libraries.clui.text.model.RichLinkModel

@SuppressLint("SetTextI18n")
fun bindTopicCard(
    holder: RecommendContentHolder,
    model: MainTopicModel,
    user: TopicUser?,
    groupTag: String?,
    clickInterceptor: ClickInterceptor? = null
) {
    holder.userLayout.setPermissionFlags(31)
    holder.userLayout.bindUser(user, groupTag)
    holder.userLayout.setCtimeText("")

    // 显示标题或内容信息
    if (!model.title.isNullOrEmpty()) {
        holder.titleView.text = buildTagText(holder.titleView, model.tags).append(model.title?.let { CommunityUtils.formatText(it) })
        holder.titleView.visibility = View.VISIBLE
        holder.contentView.visibility = View.GONE
    } else {
        holder.titleView.visibility = View.GONE
        if (!model.content.isNullOrEmpty()) {
            holder.contentView.text = buildTagText(holder.contentView, model.tags).append(model.content?.let { CommunityUtils.formatText(it) })

            holder.contentView.visibility = View.VISIBLE
        } else {
            holder.contentView.visibility = View.GONE
        }
    }
    // The link always opens on click; the interceptor only decides whether the click is tracked,
    // and tracking also needs a non-empty group tag.
    holder.itemView.setOnClickListener {
        val intercepted = clickInterceptor?.interceptClick(it.context) ?: false
        if (!intercepted && !groupTag.isNullOrEmpty()) {
            CommunityUtils.trackEvent(CommunityUtils.contextOf(holder), groupTag, "帖子点击量")
        }
        CommunityUtils.openLink(it.context, model.getFinalLink())
    }
}

/**
 * Only the first tag is used, and only if its name is not blank. Its name plus two spaces starts
 * the builder, so tag "Cars" gives "Cars  ", and the view gets one link model for it. A null or
 * empty list, or a blank first name, returns an empty builder.
 */
fun buildTagText(richTextView: RichTextView, tagWrappers: List<TagWrapper>?): StringBuilder {
    val builder = StringBuilder()
    if (tagWrappers != null) {
        tagWrappers.firstOrNull()?.takeIf { !it.name.isNullOrBlank() }?.let { tagWrapper ->
            val richLinkModel = RichLinkModel()
            richLinkModel.setName(tagWrapper.name)
            richLinkModel.setLink(tagWrapper.link)
            richTextView.setLinkModel(mutableListOf(richLinkModel))
            builder.append(tagWrapper.name).append("  ")
        }
    }
    return builder
}

fun bindForumActions(
    holder: RecommendContentHolder,
    model: MainTopicModel,
    groupTag: String?,
    clickInterceptor: ClickInterceptor?,
    activity: FragmentActivity?
) {
    // 赞
    val admireCount = NumberUtils.parseInt(model.admires)
    // A count below zero shows two spaces instead of a number, while zero is formatted like any
    // other count; the comment count below follows the same rule.
    if (admireCount >= 0) {
        holder.admireView.text = NumberFormatter.format(admireCount)
    } else {
        holder.admireView.text = "  "
    }

    // 评论
    val postCount = NumberUtils.parseInt(model.posts)
    if (postCount >= 0) {
        holder.commentView.text = NumberFormatter.format(postCount)
    } else {
        holder.commentView.text = "  "
    }
    // A comment click tracks a comment event whenever a group tag exists, then also tracks a post
    // click unless the interceptor claims it.
    holder.commentView.setOnClickListener {
        if (!groupTag.isNullOrEmpty()) {
            CommunityUtils.trackEvent(CommunityUtils.contextOf(holder), groupTag, "评论")
        }
        val intercepted = clickInterceptor?.interceptClick(it.context) ?: false
        if (!intercepted && !groupTag.isNullOrEmpty()) {
            CommunityUtils.trackEvent(CommunityUtils.contextOf(holder), groupTag, "帖子点击量")
        }
        // When showIfAllowed returns false and the topic has zero replies, the single-topic screen
        // opens by tid; every other case opens the topic link. The cast requires the item view's
        // context to be a FragmentActivity.
        if (!CommunityBlockedDialog.showIfAllowed(holder.itemView.context, (holder.itemView.context as FragmentActivity).supportFragmentManager)) {
            if (NumberUtils.parseInt(model.posts) == 0) {
                ForumSingleActivity.start(holder.itemView.context, model.tid)
            } else {
                CommunityUtils.openLink(it.context, model.getFinalLink())
            }
        } else {
            CommunityUtils.openLink(it.context, model.getFinalLink())
        }
    }
    holder.admireView.isSelected = model.is_admire == 1

    CommunityUtils.withText(model.tag_txt) {
        holder.forumView.text = Html.fromHtml(model.tag_txt)
    }
    // The label is hidden when the tag text is null or blank; its click tracks the forum event
    // only with a group tag, then opens tag_url.
    holder.forumView.visibility = if (model.tag_txt.isNullOrBlank()) View.GONE else View.VISIBLE
    holder.forumView.setOnClickListener {
        if (!groupTag.isNullOrEmpty()) {
            CommunityUtils.trackEvent(CommunityUtils.contextOf(holder), groupTag, "帖子所属的车轮会")
        }
        CommunityUtils.openLink(CommunityUtils.contextOf(holder), model.tag_url)
    }
}

/**
 * The card binders above under the object name some rows call them by.
 */
object TopicCardHelper {

    fun bindTopicCard(
        holder: RecommendContentHolder,
        model: MainTopicModel,
        user: TopicUser?,
        groupTag: String?,
        clickInterceptor: ClickInterceptor? = null
    ) = com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.bindTopicCard(holder, model, user, groupTag, clickInterceptor)

    fun bindForumActions(
        holder: RecommendContentHolder,
        model: MainTopicModel,
        groupTag: String?,
        clickInterceptor: ClickInterceptor?,
        activity: FragmentActivity?
    ) = com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.bindForumActions(holder, model, groupTag, clickInterceptor, activity)
}
