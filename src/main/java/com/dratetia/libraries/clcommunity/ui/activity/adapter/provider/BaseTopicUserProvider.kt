/*
 * Applies partial-update payloads to topic rows, refreshing only the nickname or the follow
 * button; subclasses supply holder creation and full binding.
 */
package com.dratetia.libraries.clcommunity.ui.activity.adapter.provider

import androidx.core.util.Pair

import com.dratetia.libraries.clcommunity.ui.activity.vm.TopicItem
import com.dratetia.libraries.clui.multitype.ItemProvider

abstract class BaseTopicUserProvider<T : ActivityHolder> : ItemProvider<TopicItem, T>() {
    override fun bindViewHolder(holder: T, item: TopicItem, payloads: List<Any>) {
        payloads.forEach {
            if (it == "nick") {
                holder.locationView.setNickname(item.user?.nick)
            }
            // A Pair payload must hold a String or null uid and a non-null Number, or the casts
            // below throw.
            if (it is Pair<*, *>) {
                if (it.first as String? == item.user?.uid) {
                    item.user?.is_following = (it.second as Number).toInt()
                    holder.locationView.updateFollowButton(item.user?.is_following)
                }
            }
        }
    }
}
