/*
 * Binds question cards: ContentBinder fills the shared content views, and the action view then
 * gets this item's user. The user is assigned on every bind, before refresh(), because the holder
 * and its action view are reused across items.
 */
package com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.feature.CommonQuestionItem
import com.dratetia.libraries.clui.multitype.ItemProvider

class CommonQuestionProvider :
        ItemProvider<CommonQuestionItem, CommonQuestionProvider.Holder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cc_item_common_question, parent, false)
        return Holder(view)
    }

    override fun bindViewHolder(holder: Holder, model: CommonQuestionItem) {
        ContentBinder.bind(holder, model)

        holder.getActionView().user = model.user
        holder.getActionView().refresh()
    }

    class Holder(itemView: View) : CommonContentHolder(itemView)

}
