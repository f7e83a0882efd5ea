/*
 * Shows a quoted floor reply as a single rich-text block, leaving all rendering to
 * ReplyContentBinder for both full and partial binds.
 */
package com.dratetia.libraries.clcommunity.ui.detail.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.dratetia.FloorReplyItem
import com.dratetia.libraries.clcommunity.ui.detail.provider.question.ReplyContentBinder
import com.dratetia.libraries.clui.annotation.ResourceName
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.libraries.clui.text.RichTextView

class QuotePostProvider : ItemProvider<FloorReplyItem, QuotePostProvider.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): QuotePostProvider.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.clcom_topic_reply_layout, parent, false)
        return ViewHolder(view)
    }

    override fun bindViewHolder(holder: QuotePostProvider.ViewHolder, item: FloorReplyItem) {
        ReplyContentBinder.bind(holder, holder.tvContent, item)
    }

    /**
     * Partial rebind: only "del" and "nick" payloads refresh the content, and each occurrence
     * rebinds again. Other payloads are ignored, and an empty list changes nothing in this
     * override.
     */
    override fun bindViewHolder(holder: ViewHolder, item: FloorReplyItem, payloads: MutableList<Any>) {
        payloads.forEach {
            if (it == "del" || it == "nick") {
                ReplyContentBinder.bind(holder, holder.tvContent, item)
            }
        }
    }

    inner class ViewHolder(view: View) : BaseHolder(view) {
        /**
         * lateinit, so reading it before BaseHolder's binding has set it throws; the annotation
         * carries the resource name it is matched to.
         */
        @ResourceName("tvContent")
        lateinit var tvContent: RichTextView
    }

}
