/*
 * Renders one reply row: a user header, the reply text and a reply-count link. A full bind sets
 * all three. A payload bind refreshes only the text on "del" and only the nick on "nick", leaving
 * the rest as already bound. Tapping the text checks login, refuses type "1" replies with a toast,
 * and otherwise opens the reply composer unless the blocked dialog takes over. Tapping the count
 * opens the full reply list.
 */
package com.dratetia.libries.clvideolist.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dratetia.libraries.clcommunity.model.forum.ReplyForumModel
import com.dratetia.libraries.clcommunity.ui.detail.ReplyListActivity
import com.dratetia.libraries.clcommunity.widget.dialog.CommunityBlockedDialog
import com.dratetia.libraries.clui.annotation.ResourceName
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.libries.clvideolist.R
import com.dratetia.libries.clvideolist.helper.ActivityHelper
import cn.branonex.dratetia.ui.account.login.LoginChecker
import com.dratetia.libries.clvideolist.model.ReplyModel
import com.dratetia.libries.clvideolist.widget.ReplyUserHeadView
import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity

class VideoReplyProvider2 : ItemProvider<ReplyModel, VideoReplyProvider2.ReplyViewHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ReplyViewHolder {
        return ReplyViewHolder(inflater.inflate(R.layout.cl_video_topic_reply_layout_2, parent, false))
    }

    override fun bindViewHolder(holder: ReplyViewHolder, reply: ReplyModel) {
        holder.replyHeadView.bindUser(reply.user, reply.model, reply.isAuth)
        // TextUtils.isEmpty treats null and "" alike, so either one shows the fixed fallback text
        // instead of the reply content.
        holder.content.text =
            if (TextUtils.isEmpty(reply.model.content)) "不支持的展示类型" else reply.model.content
        // The selected state follows type "1", the same value the click listener treats as a
        // deleted reply.
        holder.content.isSelected = reply.model.type == "1"
        holder.content.setOnClickListener(ReplyClickListener(reply))

        // The count link is hidden when num is zero or negative. Its text and click listener are
        // still set.
        holder.count.visibility = if (reply.num > 0) View.VISIBLE else View.GONE
        // The count fills %d, so num 3 puts 3 into the template.
        val text = String.format("共%d条回复", reply.num)
        holder.count.text = text
        holder.count.setOnClickListener(ReplyCountClickListener(reply))
    }

    override fun bindViewHolder(
        holder: ReplyViewHolder,
        reply: ReplyModel,
        payloads: MutableList<Any>
    ) {
        // Each payload is handled on its own, so a list holding both "del" and "nick" refreshes
        // both. Unknown payloads change nothing, and an empty list leaves the row untouched.
        payloads.forEach { payload ->
            when (payload) {
                "del" -> {
                    holder.content.text =
                        if (TextUtils.isEmpty(reply.model.content)) "不支持的展示类型" else reply.model.content
                    holder.content.isSelected = reply.model.type == "1"
                }

                "nick" -> {
                    holder.replyHeadView.bindNick(reply.user)
                }
            }
        }
    }

    class ReplyViewHolder(itemView: View?) : BaseHolder(itemView) {
        @ResourceName("reply_head_view")
        lateinit var replyHeadView: ReplyUserHeadView

        @ResourceName("content")
        lateinit var content: RichTextView

        @ResourceName("count")
        lateinit var count: TextView
    }

    class ReplyClickListener(private val reply: ReplyModel) : View.OnClickListener {
        override fun onClick(v: View) {
            LoginChecker.check(
                v.context,
                object : LoginChecker.LoginCallback {
                    override fun onLoggedIn() {
                        if (reply.model.type == "1") {
                            TipToast.show(v.context, "此评论已被删除")
                            return
                        }
                        // The composer starts only when a FragmentActivity is found from the
                        // view's context and showIfAllowed returns false. Otherwise the tap ends
                        // here silently.
                        val activity = ActivityHelper.findFragmentActivity(v.context)
                        if (activity != null && !CommunityBlockedDialog.showIfAllowed(
                                activity,
                                activity.supportFragmentManager
                            )
                        ) {
                            SendTopicDialogActivity.start(
                                activity,
                                reply.model.tid,
                                pid = reply.model.pid,
                                hint = "回复${reply.user?.nick}",
                                type = 0,
                                source = 2
                            )
                        }
                    }
                })
        }
    }

    /**
     * Unlike the content click, this opens the reply list without any login check.
     */
    class ReplyCountClickListener(private val reply: ReplyModel) : View.OnClickListener {
        override fun onClick(v: View) {
            // ppid is passed through as it is, possibly null. Inside ReplyForumModel a null ppid
            // becomes "".
            ReplyListActivity.start(
                v.context,
                reply.model.ppid,
                reply.model.tid,
                ReplyForumModel(
                    reply.model.tid,
                    pid = reply.model.ppid ?: ""
                )
            )
        }

    }
}
