/*
 * Binds a recommended topic's admire count, comment count, admired state and forum tag into a
 * RecommendContentHolder, and sets click handlers on the comment and forum views. A comment click
 * logs statistics under the given source and consults the optional interceptor. It then either
 * opens the topic's final link or starts the single-topic screen. The JvmName annotation exposes
 * the top-level function to Java as a static method of TopicContentBinder.
 */
@file:JvmName("TopicContentBinder")

package cn.branonex.dratetia.ui.profile.adapter.provider

import android.text.Html
import androidx.fragment.app.FragmentActivity
import cn.branonex.dratetia.utils.logEvent
import com.dratetia.libraries.clcommunity.base.ClickInterceptor
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.RecommendContentHolder
import com.dratetia.libraries.clcommunity.ui.detail.ForumSingleActivity
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.NumberFormatter
import cn.branonex.dratetia.ui.forum.utils.NumberUtils
import com.dratetia.libraries.clcommunity.widget.dialog.CommunityBlockedDialog

fun bindContent(holder: RecommendContentHolder, ftm: MainTopicModel, source: String?, interceptor: ClickInterceptor? = null) {
    // 赞数
    var value = NumberUtils.parseInt(ftm.admires)
    // Any negative parsed count shows a two-space placeholder instead of a number; for example,
    // admires "1200" passes 1200 to NumberFormatter.formatCount.
    if (value >= 0) {
        holder.admireView.text = NumberFormatter.formatCount(value)
    } else {
        holder.admireView.text = "  "
    }

    // 评论数
    value = NumberUtils.parseInt(ftm.posts)
    if (value >= 0) {
        holder.commentView.text = NumberFormatter.formatCount(value)
    } else {
        holder.commentView.text = "  "
    }

    // The "评论" event is logged on every click that has a non-empty source, before the interceptor
    // is consulted.
    holder.commentView.setOnClickListener { view ->
        if (source != null && source.isNotEmpty()) {
            logEvent(CommunityUtils.getContext(holder), source, "评论")
        }
        // An intercepted click only skips the click statistic
        if (interceptor?.intercept(view.context) != true) {
            if (source != null && source.isNotEmpty()) {
                logEvent(CommunityUtils.getContext(holder), source, "帖子点击量")
            }
        }
        // The item view's context must be a FragmentActivity, or this cast throws. When
        // showIfAllowed returns true the final link opens; otherwise a zero post count starts
        // ForumSingleActivity with tid, and any other count opens the final link.
        if (CommunityBlockedDialog.showIfAllowed(holder.itemView.context, (holder.itemView.context as FragmentActivity).supportFragmentManager)) {
            CommunityUtils.openUrl(view.context, ftm.finalLink)
        } else if (NumberUtils.parseInt(ftm.posts) == 0) {
            ForumSingleActivity.start(holder.itemView.context, ftm.tid)
        } else {
            CommunityUtils.openUrl(view.context, ftm.finalLink)
        }
    }

    // Only is_admire equal to 1 marks the admire view selected.
    holder.admireView.isSelected = ftm.is_admire == 1

    CommunityUtils.notEmpty(ftm.tag_txt) {
        // forumView text is set only inside this block, so otherwise it keeps its current text.
        holder.forumView.text = Html.fromHtml(ftm.tag_txt)
    }

    holder.forumView.setOnClickListener {
        if (!source.isNullOrEmpty()) {
            logEvent(CommunityUtils.getContext(holder), source , "帖子所属的车轮会")
        }
        CommunityUtils.openUrl(CommunityUtils.getContext(holder), ftm.tag_url)
    }
}
