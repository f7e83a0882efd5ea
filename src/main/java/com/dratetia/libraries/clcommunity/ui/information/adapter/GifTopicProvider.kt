/*
 * Binds a gif topic through the parent provider, then sets the user header's permission flags to
 * -9 and rebinds the topic's user with this provider's source tag.
 */
package com.dratetia.libraries.clcommunity.ui.information.adapter

import androidx.fragment.app.FragmentActivity
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.NewClassifyGifProvider

/**
 * 广场gif topic
 */
class GifTopicProvider(activity: FragmentActivity?) : NewClassifyGifProvider(activity) {
    override fun bindViewHolder(holder: ViewHolder, model: MainTopicModel) {
        super.bindViewHolder(holder, model)
        holder.userLayout.setPermissionFlags(-9)
        holder.userLayout.bindUser(model.user, sourceTag)
    }
}
