/*
 * Renders one post in a topic's reply list: the head view shows the author and admire state, and
 * the content view shows the text. The provider holds a CITopicReplyViewModel scoped to the given
 * fragment or activity, so providers built with the same owner share one instance. A full bind
 * sets every view and attaches a ReplyClickListener. A payload bind refreshes only the parts named
 * by the payload.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider

import com.dratetia.libraries.clinfo.utils.user.toReplyAuthor
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.model.infodetail.post.PostItem
import com.dratetia.libraries.clinfo.ui.detail.vm.CITopicReplyViewModel
import com.dratetia.libraries.clinfo.ui.detail.widget.CIReplyHeadView
import com.dratetia.libraries.clui.annotation.ResourceName
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.CourierManager

class CIPostProvider : ItemProvider<PostItem, CIPostProvider.PostViewHolder> {
    private val topicReplyViewModel: CITopicReplyViewModel

    constructor(fragment: Fragment) : super() {
        CourierManager.getInstance().getClient(AppCourierClient::class.java)

        // ViewModelProviders returns the existing instance for this fragment if one was already
        // created.
        topicReplyViewModel = ViewModelProviders.of(fragment).get(CITopicReplyViewModel::class.java)
    }

    constructor(fragmentActivity: FragmentActivity) : super() {
        CourierManager.getInstance().getClient(AppCourierClient::class.java)

        topicReplyViewModel = ViewModelProviders.of(fragmentActivity).get(CITopicReplyViewModel::class.java)
    }

    /**
     * Both fields are lateinit, so reading either one before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    inner class PostViewHolder(view: View) : BaseHolder(view) {

        @ResourceName(value = "reply_head_view")
        lateinit var replyHeadView: CIReplyHeadView

        @ResourceName(value = "content")
        lateinit var contentView: RichTextView

    }

    override fun onBindViewHolder(holder: PostViewHolder, model: PostItem) {
        holder.replyHeadView.bindReply(model.user.toReplyAuthor(), model.model, topicReplyViewModel)
        // Null or empty content falls back to a fixed message. Type "1" is the same value
        // ReplyClickListener treats as a deleted comment, and here it turns on the selected state.
        holder.contentView.text = if (TextUtils.isEmpty(model.model.content)) "不支持的展示类型" else model.model.content
        holder.contentView.isSelected = model.model.type == "1"
        // A new listener is made on each bind so the click acts on the model currently bound.
        holder.itemView.setOnClickListener(ReplyClickListener(model))
    }

    /**
     * Each payload in the list is handled in turn. "admire" redraws only the admire state, and
     * "del" reapplies content and selected state the same way the full bind does. Any other
     * payload changes nothing.
     */
    override fun bindViewHolder(holder: PostViewHolder, model: PostItem, payloads: MutableList<Any>) {
        for (payload in payloads) {
            if (payload == "admire") {
                holder.replyHeadView.refreshVisibleAdmire(model.model)
            }
            if (payload == "del") {
                holder.contentView.text = if (TextUtils.isEmpty(model.model.content)) "不支持的展示类型" else model.model.content
                holder.contentView.isSelected = model.model.type == "1"
            }
        }
    }


    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): PostViewHolder {
        val view = inflater.inflate(R.layout.clinfo_topic_post_layout, parent, false)
        return PostViewHolder(view)
    }
}
