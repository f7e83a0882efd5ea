/*
 * Binds a multi-image topic with the parent provider's layout; only the user header is redone
 * afterwards, with permission flags -9 and the topic's user bound under this provider's source
 * tag.
 */
package com.dratetia.libraries.clcommunity.ui.information.adapter

import androidx.fragment.app.FragmentActivity
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.NewClassifyMultiImgProvider

/**
 * 广场图片topic
 */

class MultiImgTopicProvider(activity: FragmentActivity?) : NewClassifyMultiImgProvider(activity) {
    override fun bindViewHolder(holder: NewClassifyMultiImgProvider.ViewHolder, model: MainTopicModel) {
        super.bindViewHolder(holder, model)
        holder.userLayout.setPermissionFlags(-9)
        holder.userLayout.bindUser(model.user, sourceTag)
    }
}
