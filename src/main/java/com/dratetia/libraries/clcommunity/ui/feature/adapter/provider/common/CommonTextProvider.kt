/*
 * Binds a text-only feed item: the shared ContentBinder fills the action view, the content text
 * and the row click, and the provider then sets the item's user on the action view.
 */
package com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.feature.CommonTextItem
import com.dratetia.libraries.clui.multitype.ItemProvider

/**
 * 文字Feature
 */
class CommonTextProvider : ItemProvider<CommonTextItem, CommonTextProvider.Holder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.cc_item_common_text, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, model: CommonTextItem) {
        ContentBinder.bind(holder, model)
        // Runs after ContentBinder.bind, so the user is applied to the action view after setData
        // has received the whole model.
        holder.actionView.setUser(model.user)
    }

    class Holder(itemView: View) : CommonContentHolder(itemView)
}
