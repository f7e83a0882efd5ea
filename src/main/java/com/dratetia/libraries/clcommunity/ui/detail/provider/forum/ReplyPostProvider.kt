/*
 * Supplies rows for FloorHeaderItem in a multi-type list by inflating item_topic_post into a
 * ReplyPostHolder and leaving all field binding to ReplyPostBinder.
 */
package com.dratetia.libraries.clcommunity.ui.detail.provider.forum

import android.view.LayoutInflater
import android.view.ViewGroup

import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.dratetia.FloorHeaderItem
import com.dratetia.libraries.clcommunity.ui.detail.provider.ReplyPostBinder
import com.dratetia.libraries.clcommunity.ui.detail.provider.ReplyPostHolder
import com.dratetia.libraries.clui.multitype.ItemProvider

class ReplyPostProvider : ItemProvider<FloorHeaderItem, ReplyPostHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ReplyPostHolder {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_topic_post, parent, false)
        return ReplyPostHolder(itemView)
    }

    override fun bindViewHolder(holder: ReplyPostHolder, model: FloorHeaderItem) {
        ReplyPostBinder.bind(holder, model)
    }
}
