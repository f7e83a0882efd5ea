/*
 * Binds a floor reply row with its content and a link showing how many comments it has; the link
 * opens ReplyListActivity for that reply. The topic details that screen needs come from a
 * TopicViewModel scoped to the fragment's activity and are read at click time, not at bind time.
 * Partial binds refresh either the count or the content, depending on the payload.
 */
package com.dratetia.libraries.clcommunity.ui.detail.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.dratetia.FloorReplyItem
import com.dratetia.libraries.clcommunity.model.forum.ReplyForumModel
import com.dratetia.libraries.clcommunity.ui.detail.ReplyListActivity
import com.dratetia.libraries.clcommunity.ui.detail.provider.question.ReplyContentBinder
import com.dratetia.libraries.clcommunity.ui.detail.vm.TopicViewModel
import com.dratetia.libraries.clui.annotation.ResourceName
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.CourierManager

open class ReplyBottomProvider(fragment: Fragment) : ItemProvider<FloorReplyItem, ReplyBottomProvider.ReplyHolder>() {

    init {
        CourierManager.getInstance().getClient<AppCourierClient>(AppCourierClient::class.java)
    }

    /**
     * requireActivity throws if the fragment is not attached when the provider is constructed; the
     * activity scope lets this share topic state with other fragments of the same activity.
     */
    private val topicViewModel: TopicViewModel = ViewModelProviders.of(fragment.requireActivity()).get(TopicViewModel::class.java)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ReplyHolder {
        return ReplyHolder(inflater.inflate(R.layout.clcom_topic_reply_layout_2, parent, false))
    }

    override fun bindViewHolder(holder: ReplyHolder, item: FloorReplyItem) {
        ReplyContentBinder.bind(holder, holder.content, item)
        // The link is hidden for a count of zero or below, but its text is still set, so num 0
        // formats a label containing 0.
        holder.count.visibility = if (item.num > 0) View.VISIBLE else View.GONE
        holder.count.text = java.lang.String.format("查看%d条评论", item.num)
        holder.count.setOnClickListener {
            val wrapper = topicViewModel.observeTopic().value
            val topic = wrapper?.topic
            // Until a topic has been loaded, taps on the link do nothing.
            if (topic != null) {
                ReplyListActivity.start(it.context, item.model.ppid, item.model.tid,
                        ReplyForumModel(topic.tid, topic.good_answer == 1, topic.uid, topic.type, topic.posts, pid = item.model.ppid ?: ""))
            }
        }
        holder.itemView.setBackgroundColor(holder.itemView.context.resources.getColor(if (item.isMyQuote) R.color.clcom_quote_bg else R.color.clcom_white))
    }

    override fun bindViewHolder(holder: ReplyHolder, item: FloorReplyItem, payloads: MutableList<Any>) {
        payloads.forEach {
            // The "num" payload repeats the count lines of the full bind and leaves in place the
            // click listener set by the last full bind.
            if (it == "num") {
                holder.count.visibility = if (item.num > 0) View.VISIBLE else View.GONE
                holder.count.text = java.lang.String.format("查看%d条评论", item.num)
            } else if (it == "del" || it == "nick") {
                ReplyContentBinder.bind(holder, holder.content, item)
            }
        }
    }

    class ReplyHolder(itemView: View?) : BaseHolder(itemView) {
        @ResourceName("content")
        lateinit var content: RichTextView
        @ResourceName("count")
        lateinit var count: TextView
    }
}
