/*
 * Creates and binds list rows for replies: the author header, the content text and a click handler
 * that starts a reply to that reply. The full bind sets all of these. The payload bind touches
 * only what each payload names, so a deletion or a nickname change updates the row in place.
 */
package com.dratetia.libries.clvideolist.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dratetia.libraries.clui.annotation.ResourceName
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.libries.clvideolist.R
import com.dratetia.libries.clvideolist.model.ReplyModel
import com.dratetia.libries.clvideolist.widget.ReplyUserHeadView

class VideoReplyProvider : ItemProvider<ReplyModel, VideoReplyProvider.ReplyViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ReplyViewHolder {
        return ReplyViewHolder(inflater.inflate(R.layout.cl_video_topic_reply_layout, parent, false))
    }

    override fun bindViewHolder(holder: ReplyViewHolder, item: ReplyModel) {
        holder.replyUserHeadView.bindUser(item.user, item.model, item.isAuth)
        // Null or empty content is replaced by a fixed placeholder text.
        holder.contentView.text = if (TextUtils.isEmpty(item.model.content)) "不支持的展示类型" else item.model.content
        // type "1" marks a deleted reply
        holder.contentView.isSelected = item.model.type == "1"
        holder.contentView.setOnClickListener(ReplyClickListener(item))
    }

    /**
     * "del" refreshes the content text and the deleted state, and "nick" rebinds only the
     * nickname. Other payloads are skipped, and an empty list leaves the row unchanged.
     */
    override fun bindViewHolder(holder: ReplyViewHolder, item: ReplyModel, payloads: MutableList<Any>) {
        payloads.forEach {
            if (it == "del") {
                holder.contentView.text = if (TextUtils.isEmpty(item.model.content)) "不支持的展示类型" else item.model.content
                holder.contentView.isSelected = item.model.type == "1"
            } else if (it == "nick") {
                holder.replyUserHeadView.bindNick(item.user)
            }
        }
    }

    /**
     * Both fields are lateinit, so they must be assigned before any bind, or reading them throws.
     */
    class ReplyViewHolder(itemView: View?) : BaseHolder(itemView) {
        @ResourceName("reply_head_view")
        lateinit var replyUserHeadView: ReplyUserHeadView
        @ResourceName("content")
        lateinit var contentView: RichTextView
    }
}
