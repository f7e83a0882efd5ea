package com.dratetia.libraries.clcommunity.ui.information.adapter

import androidx.fragment.app.FragmentActivity
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.NewClassifyTextProvider

/**
 * 广场文字topic
 */

class TextTopicProvider(activity: FragmentActivity?) : NewClassifyTextProvider(activity) {
    /**
     * Kept after super so the restyled user header and the sourceTag binding override the parent's
     * binding.
     */
    override fun bindViewHolder(holder: NewClassifyTextProvider.ViewHolder, model: MainTopicModel) {
        super.bindViewHolder(holder, model)
        holder.userLayout.setPermissionFlags(-9)
        holder.userLayout.bindUser(model.user, sourceTag)
    }
}
