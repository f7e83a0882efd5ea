/*
 * Top-level binders for a classified topic row. bindContent fills the author header and either the
 * title or the body, and makes the row open the topic link. bindStats fills the like and reply
 * counters and the time, and sets what the reply button does. Styling depends on which of title
 * and content ended up visible, so it must run after that choice; BaseClassifyProvider repeats the
 * same choice when it refreshes from payloads.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.model.forum.TopicUser
import com.dratetia.libraries.clcommunity.ui.detail.ForumSingleActivity
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.LoginGuard
import com.dratetia.libraries.clcommunity.utils.NumberFormatter
import cn.branonex.dratetia.ui.forum.utils.NumberUtils
import com.dratetia.libraries.clcommunity.widget.dialog.CommunityBlockedDialog
import com.dratetia.libraries.clcommunity.widget.text.TopicTextStyler
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity

@SuppressLint("SetTextI18n")
fun bindContent(holder: ClassifyContentHolder, forum: MainTopicModel, user: TopicUser?) {
    // 帖子的所有者信息
    holder.userLayout.setPermissionFlags(-25)
    holder.userLayout.bindUser(user, "340_chelunhui_detail")
    holder.userLayout.setCtimeText(forum.ctime)
    // The title takes precedence. When the title is non-empty the body is hidden even if it has
    // text, and a row with neither shows nothing.
    if (forum.title != null && forum.title.isNotEmpty()) {
        holder.title.text = if (forum.title != null) CommunityUtils.formatText(forum.title) else null
        holder.title.visibility = View.VISIBLE
        holder.content.visibility = View.GONE
    } else {
        holder.title.visibility = View.GONE
        if (forum.content != null && forum.content.isNotEmpty()) {
            holder.content.text = if (forum.content != null) CommunityUtils.formatText(forum.content) else null
            holder.content.visibility = View.VISIBLE
        } else {
            holder.content.visibility = View.GONE
        }
    }
    // This reads the visibility set just above, so it must stay after that block.
    if (holder.title.visibility == View.VISIBLE) {
        TopicTextStyler.style(holder.title, forum.type.toString(), forum.good_answer)
    } else {
        TopicTextStyler.style(holder.content, forum.type.toString(), forum.good_answer)
    }
    holder.itemView.setOnClickListener {
        // When the bit with value 4 is set in type (type 6, for example), a toast appears and no
        // link opens.
        if (forum.type and 4 == 4) {
            TipToast.show(
                CommunityUtils.getContext(holder),
                CommunityUtils.getContext(holder).getString(R.string.clcom_forum_is_delete)
            )
            return@setOnClickListener
        }
        // The row opens finalLink as a URL, while the comment button starts ForumSingleActivity
        // directly.
        CommunityUtils.openUrl(CommunityUtils.getContext(holder), forum.finalLink)
        CommunityUtils.trackEvent(
            CommunityUtils.getContext(holder),
            "340_chelunhui_detail",
            "点击查看帖子"
        )
    }
}

fun bindStats(holder: ClassifyContentHolder, ftm: MainTopicModel, activity: FragmentActivity?) {
    // 点赞数
    val admire = NumberUtils.parseNumber(ftm.admires).toInt().let {
        if (it < 0) {
            null
        } else {
            it
        }
    }
    if (admire != null) {
        holder.admire.text = NumberFormatter.Format.format(admire)
    } else {
        holder.admire.text = "  "
    }
    // 评论
    NumberUtils.parseNumber(ftm.posts).toInt().let {
        if (it < 0) {
            null
        } else {
            it
        }
    }.let {
        if (it != null) {
            holder.comment.text = NumberFormatter.Format.format(it)
        } else {
            holder.comment.text = "  "
        }
    }
    // The item view's context must be a FragmentActivity, because it is cast to one to get the
    // fragment manager.
    holder.comment.setOnClickListener {
        // When showIfAllowed returns true, the detail page opens at once and none of the checks
        // below run.
        if (CommunityBlockedDialog.showIfAllowed(
                holder.itemView.context,
                (holder.itemView.context as FragmentActivity).supportFragmentManager
            )
        ) {
            CommunityUtils.trackEvent(
                CommunityUtils.getContext(holder),
                "340_chelunhui_detail",
                "点击查看帖子"
            )
            ForumSingleActivity.start(holder.itemView.context, ftm.tid)
            return@setOnClickListener
        }
        // With no replies yet, a tap offers to write the first one; otherwise it opens the detail
        // page. With posts "0" and type 0x21, the 0x20 bit is set, so only a toast appears.
        if (NumberUtils.parseNumber(ftm.posts).toInt() == 0) {
            if (ftm.type and 0x20 == 0x20) {
                TipToast.show(holder.itemView.context, "话题被锁定")
            } else {
                // The send dialog starts only after LoginGuard passes, and the context is cast to
                // Activity for it.
                LoginGuard.handler.guard(CommunityUtils.getContext(holder)) {
                    SendTopicDialogActivity.start(
                        CommunityUtils.getContext(holder) as Activity,
                        ftm.tid,
                        type = 2
                    )
                }
            }
        } else {
            CommunityUtils.trackEvent(
                CommunityUtils.getContext(holder),
                "340_chelunhui_detail",
                "点击查看帖子"
            )
            ForumSingleActivity.start(holder.itemView.context, ftm.tid)
        }
    }
    // 点赞
    holder.admire.isSelected = ftm.is_admire == 1
    // 发帖时间
    holder.time.text = ftm.ctime
}
