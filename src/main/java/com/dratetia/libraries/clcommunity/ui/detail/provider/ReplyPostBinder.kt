/*
 * Fills a ReplyPostHolder from a FloorHeaderItem: user header, text, sofa marker, highlight
 * colour, and a fresh click listener on every bind.
 */
package com.dratetia.libraries.clcommunity.ui.detail.provider

import android.text.TextUtils
import android.view.View
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.dratetia.FloorHeaderItem

object ReplyPostBinder {
    fun bind(holder: ReplyPostHolder, item: FloorHeaderItem) {
        holder.userHeadView.bindUser(item.user, item.model, item.isAuth)
        // Null or empty content falls back to a fixed placeholder string.
        holder.contentView.text =
                if (TextUtils.isEmpty(item.model.content)) {
                    "不支持的展示类型"
                } else {
                    item.model.content
                }
        // Type "1" marks the text selected; ReplyPostClickListener treats the same type as a
        // removed comment.
        holder.contentView.isSelected = item.model.type == "1"
        holder.sofaImage.visibility = if (item.isSofaTie && "1" == item.model.oid) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener(ReplyPostClickListener(item))
        holder.itemView.setBackgroundColor(holder.itemView.context.resources.getColor(if (item.isMyQuote) R.color.clcom_quote_bg else R.color.clcom_white))
    }
}
