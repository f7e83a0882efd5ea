/*
 * Binds a topic-vote card: a title, a PK voting widget, a preview of the first reply and a click
 * target for the whole card. The PK widget is shown only when the item has at least one vote
 * option. The reply line appears only when the first reply has a user; the nickname and a colon
 * form a clickable span that opens that user's page through the courier route "main"/"user".
 * Tapping the card always jumps to the item's link, then records an event only if a key was given
 * and shouldIntercept returns false.
 */
package com.dratetia.libraries.clcommunity.ui.adapter.provider

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.base.ClickInterceptor
import cn.branonex.dratetia.app.Analytics
import com.dratetia.libraries.clcommunity.model.forum.VoteTopicModel
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.widget.ForumPkView
import com.dratetia.libraries.clui.annotation.ResourceName
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.libraries.clui.text.span.AtSpan
import com.dratetia.libraries.clui.text.span.listener.OnSpanClickListener
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.courier.CourierRequest

open class VoteTopicProvider(val key: String? = null) : ItemProvider<VoteTopicModel, VoteTopicProvider.VoteTopicViewHolder>(), ClickInterceptor {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): VoteTopicViewHolder {
        val view = inflater.inflate(R.layout.clcom_forum_pk_history_item, parent, false)
        return VoteTopicViewHolder(view)
    }

    override fun onBindViewHolder(holder: VoteTopicViewHolder, item: VoteTopicModel) {
        holder.title.text = item.title

        // An empty option list is turned into null, so empty and missing options both hide the PK
        // widget.
        val voteOptions = item.vote_options?.let {
            if (it.isEmpty()) null else it
        }

        if (voteOptions != null) {
            holder.pkView.bind(item.fid, item.tid, voteOptions, item.user_vote)
            holder.pkView.visibility = View.VISIBLE
        } else {
            holder.pkView.visibility = View.GONE
        }

        // A new builder on each bind keeps spans from an earlier item out of the recycled
        // TextView.
        val ss = SpannableStringBuilder()
        val replys = item.replys
        // Only the first reply is previewed; later replies are ignored.
        val reply = if (replys != null && replys.isNotEmpty()) replys[0] else null
        val user = reply?.user
        if (reply != null && user != null) {
            val nick = user.nick
            val uid = user.uid

            //名字
            val name = user.nick + "："
            ss.append(name)
            val nickSpanSpan = AtSpan(CommunityUtils.getContext(holder).resources.getColor(R.color.cl_333_color))
            nickSpanSpan.uid = uid
            nickSpanSpan.text = name
            nickSpanSpan.nick = nick
            nickSpanSpan.clickListener = UidSpanClickListener(uid)
            // The span covers just the nickname and colon; for nick "Tom", name is "Tom：", length
            // 4, so the span runs from 0 to 4. Because the span is exclusive at both ends, the
            // reply content appended next stays unstyled.
            ss.setSpan(nickSpanSpan, 0, 0 + nickSpanSpan.text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            //名字结束

            ss.append(reply.content)
            holder.comment.text = ss
            holder.comment.visibility = View.VISIBLE

        } else {
            holder.comment.visibility = View.GONE
        }

        // Reassigned on every bind so the closure captures the current item's link.
        holder.itemView.setOnClickListener {
            CommunityUtils.jump(it.context, item.finalLink)
            if (!shouldIntercept(it.context) && key != null) {
                Analytics.trackEvent(it.context, key, "话题PK")
            }
        }
    }

    /**
     * Returning false lets the event be tracked whenever a key is set; subclasses can override
     * this to suppress tracking without changing the jump.
     */
    override fun shouldIntercept(context: Context?): Boolean {
        return false
    }

    class VoteTopicViewHolder(itemView: View) : BaseHolder(itemView) {
        @ResourceName("clcom_pk_title")
        lateinit var title: TextView

        @ResourceName("clcom_pk_layout")
        lateinit var pkView: ForumPkView


        @ResourceName("clcom_pk_comment")
        lateinit var comment: TextView

    }

    /**
     * The uid is passed as the "extra_uid" extra even when it is null.
     */
    private class UidSpanClickListener(private val uid: String?) : OnSpanClickListener {
        override fun onSpanClick(view: View, text: String) {
            val bundle = Bundle()
            bundle.putString("extra_uid", uid)
            CourierManager.getInstance().open(view.context, CourierRequest.Builder()
                    .setHost("main")
                    .setPath("user")
                    .setExtras(bundle)
                    .build())
        }
    }
}
