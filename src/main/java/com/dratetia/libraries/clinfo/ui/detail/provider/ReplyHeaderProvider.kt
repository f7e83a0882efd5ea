/*
 * Builds the header row over the replies in code: a horizontal LinearLayout holding a bold title
 * and a smaller count. Each bind fills both texts from a ReplyHeader, and its type field is not
 * read here.
 */
package com.dratetia.libraries.clinfo.ui.detail.provider

import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clinfo.model.infodetail.post.ReplyHeader
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clutils.utils.DensityUtils

/** The header over the replies: its title (全部回复) and the count text (1条回复) beside it. */
class ReplyHeaderProvider : ItemProvider<ReplyHeader, ReplyHeaderProvider.Holder>() {

    /**
     * Holds the two text views so each bind sets them without looking them up.
     */
    class Holder(view: LinearLayout, val titleView: TextView, val countView: TextView) : RecyclerView.ViewHolder(view)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val row = LinearLayout(parent.context)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        /**
         * 15dp of padding on every side; the count's left gap is half of that, in whole pixels.
         */
        val padding = DensityUtils.dip2px(15f)
        row.setPadding(padding, padding, padding, padding)
        val title = TextView(parent.context)
        title.typeface = Typeface.DEFAULT_BOLD
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        val count = TextView(parent.context)
        count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        count.setPadding(padding / 2, 0, 0, 0)
        row.addView(title)
        row.addView(count)
        return Holder(row, title, count)
    }

    /**
     * A null title or count leaves that view empty.
     */
    override fun bindViewHolder(holder: Holder, item: ReplyHeader) {
        holder.titleView.text = item.title
        holder.countView.text = item.count
    }
}
