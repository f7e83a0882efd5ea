/*
 * Renders a hot-comment item as a single TextView: an optional clickable author-name prefix
 * followed by the comment content. Tapping the name span opens the user page through
 * CourierManager with the uid in the extras. Tapping anywhere else on the row opens the post
 * detail by tid and pid, then sends a stat event if intercept returns false and statKey is
 * non-empty.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.base.ClickInterceptor
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.ui.detail.ForumSingleActivity
import com.dratetia.libraries.clcommunity.utils.contextOf
import com.dratetia.libraries.clcommunity.utils.sendStat
import com.dratetia.libraries.clui.annotation.ResourceName
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.libraries.clui.text.span.AtSpan
import com.dratetia.libraries.clui.text.span.LinkClickSpan
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.courier.CourierRequest

class HotPostProvider(val statKey: String?) : ItemProvider<MainTopicModel.HotPostItem, HotPostProvider.HotPostHolder>(),
        ClickInterceptor {

    /**
     * The no-argument constructor supplies a fixed default stat key.
     */
    constructor() : this("384_homepage")

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): HotPostHolder {
        return HotPostHolder(inflater.inflate(R.layout.clcom_hot_post_layout, parent, false))
    }

    override fun bindViewHolder(holder: HotPostHolder, model: MainTopicModel.HotPostItem) {
        // A new builder is made on every bind, so a recycled holder never keeps the previous
        // item's spans.
        val sb = SpannableStringBuilder()
        model.user?.let { postUser ->
            val linkName = postUser.nick
            val uid = postUser.uid
            // The nickname plus a full-width colon is both the prefix text and the span's text, so
            // the span covers exactly the prefix.
            val ss = postUser.nick.plus("：")
            sb.append(ss)
            val span = AtSpan(
                    holder.contextOf().resources.getColor(
                            R.color.clColorComplementarySecondary)
            )
            span.setUid(uid)
            span.setText(ss)
            span.setLinkName(linkName)
            span.setOnLinkClickListener(UserLinkClickListener(uid))
            // The span starts at 0 because the prefix is the first text appended. For nick "Tom",
            // "Tom：" has length 4 and covers indices 0 to 3. EXCLUSIVE_EXCLUSIVE stops the span
            // from growing over the content appended after it.
            sb.setSpan(span, 0, 0 + span.getText().length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // With no user, the content is shown alone with no prefix.
        sb.append(model.content)
        holder.content.text = sb
        holder.itemView.setOnClickListener { v ->
            ForumSingleActivity.startWithPid(v.context, model.tid, model.pid)
            if (!intercept(v.context)) {
                // A null or empty statKey means no stat is sent.
                statKey?.let {
                    it.takeIf { it.isNotEmpty() }
                }?.let { statKey ->
                    holder.contextOf().sendStat(statKey, "热门评论点击")
                }
            }
        }
    }

    /**
     * Always returns false here, so every row click sends the stat whenever the key is non-empty.
     */
    override fun intercept(context: Context?): Boolean {
        return false
    }

    class HotPostHolder(itemView: View?) : BaseHolder(itemView) {
        /**
         * Not assigned in this class; the annotation names the view resource it maps to. Reading
         * it before assignment throws UninitializedPropertyAccessException.
         */
        @ResourceName("clcom_hot_post_content")
        lateinit var content: TextView
    }

    /**
     * Captures the uid at bind time; a null uid is put into the bundle as is.
     */
    private class UserLinkClickListener(private val uid: String?) : LinkClickSpan.OnLinkClickListener {
        override fun onLinkClick(view: View, text: String?) {
            val bundle = Bundle()
            bundle.putString("extra_uid", uid)
            CourierManager.getInstance().start(view.context, CourierRequest.Builder().apply {
                host("main")
                path("user")
                extras(bundle)
            }.build())
        }
    }
}
