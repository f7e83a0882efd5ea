/*
 * Binds a long-video topic with the parent provider's layout; only the user header is redone
 * afterwards, with permission flags -9 and the topic's user bound under this provider's source
 * tag.
 */
package com.dratetia.libraries.clcommunity.ui.information.adapter

import androidx.fragment.app.FragmentActivity
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider.NewClassifyLongVideoProvider

/**
 * 广场长视频topic
 */
class LongVideoTopicProvider(activity: FragmentActivity?) : NewClassifyLongVideoProvider(activity) {
    override fun bindViewHolder(holder: NewClassifyLongVideoProvider.ViewHolder, model: MainTopicModel) {
        super.bindViewHolder(holder, model)
        holder.userLayout.setPermissionFlags(-9)
        holder.userLayout.bindUser(model.user, sourceTag)
    }

}
