/*
 * Renders selectable tag chips, all sharing one selected index held by the provider. An index of
 * -1 means nothing has been chosen yet, and then every item whose if_default is "1" is
 * highlighted. A click only forwards the holder's position and item to the listener. The provider
 * never changes the selection itself, so the caller must call setSelectedPosition and then rebind
 * the rows.
 */
package com.dratetia.libraries.clinfo.ui.info.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.model.info.SelectTagItem
import com.dratetia.libraries.clinfo.widget.ClSelectTagView
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder

class InfoSelectTagProvider : ItemProvider<SelectTagItem, InfoSelectTagProvider.VH>() {

    private var selectedIndex = -1

    private var listener: ClSelectTagView.OnTagClickListener? = null

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): VH {
        return VH(inflater.inflate(R.layout.ci_item_selet_tag_layout, parent, false))
    }

    override fun bindViewHolder(holder: VH, item: SelectTagItem) {
        val position = holder.adapterPosition
        // && binds tighter than ||. Example: with selectedIndex 2, only position 2 is highlighted.
        // With -1, each default-flagged item is highlighted.
        if (position == selectedIndex || selectedIndex == -1 && "1" == item.if_default) {
            holder.tagName.setTextColor(ContextCompat.getColor(holder.tagName.context, R.color.clTextColorHighlight))
            holder.itemView.setBackgroundResource(R.drawable.ci_select_tag_selected_shape)
        } else {
            holder.tagName.setTextColor(ContextCompat.getColor(holder.tagName.context, R.color.clTextColorSecondary))
            holder.itemView.setBackgroundResource(R.drawable.ci_select_tag_normal_shape)
        }
        holder.tagName.text = item.name
        holder.itemView.setOnClickListener {
            // The position is read when the click happens, so it reflects any moves since the
            // bind.
            listener?.onTagClick(holder.adapterPosition, item)
        }
    }

    fun setSelectedPosition(position: Int) {
        selectedIndex = position
    }

    fun setOnTagClickListener(listener: ClSelectTagView.OnTagClickListener?) {
        this.listener = listener
    }

    /**
     * The empty body means a payload bind routed here leaves the chip's colors and text unchanged.
     */
    override fun bindViewHolder(holder: VH, item: SelectTagItem, payloads: MutableList<Any>) {

    }

    class VH(itemView: View) : BaseHolder(itemView) {

        val tagName: TextView = itemView.findViewById(R.id.tag_name)
    }
}
