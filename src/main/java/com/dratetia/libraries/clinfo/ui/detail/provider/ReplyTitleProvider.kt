/*
 * Shows two kinds of row through one TextView holder: a bold section title with its count, or the
 * centred empty-list notice. Any other item leaves the view as it was.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider

import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clinfo.model.base.ReplyTitleModel
import com.dratetia.libraries.clinfo.model.infodetail.post.EmptyReplyItem
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clutils.utils.DensityUtils

/**
 * A title row among the replies: a section title with its count (ReplyTitleModel, 热门评论 (3)),
 * or the "no replies yet" row (EmptyReplyItem).
 */
class ReplyTitleProvider : ItemProvider<Any, ReplyTitleProvider.Holder>() {

    /**
     * One plain TextView is the whole row, so both kinds share a holder and are told apart only at
     * bind time.
     */
    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = TextView(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val padding = DensityUtils.dip2px(15f)
        view.setPadding(padding, padding, padding, padding)
        return Holder(view)
    }

    override fun bindViewHolder(holder: Holder, item: Any) {
        val view = holder.textView
        // Gravity, typeface and size are set in both branches because a recycled holder may last
        // have shown the other kind.
        if (item is ReplyTitleModel) {
            view.gravity = Gravity.START
            view.typeface = Typeface.DEFAULT_BOLD
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            // The count is added only when it is above zero: title 热门评论 with count 3 reads "热门评论
            // (3)", and with 0 it reads just "热门评论".
            view.text = if (item.count > 0) "${item.title ?: ""} (${item.count})" else item.title
        } else if (item is EmptyReplyItem) {
            // Centred and in normal weight, which undoes any title styling left on a reused view.
            view.gravity = Gravity.CENTER
            view.typeface = Typeface.DEFAULT
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            view.text = "暂无评论，快来抢沙发"
        }
    }
}
