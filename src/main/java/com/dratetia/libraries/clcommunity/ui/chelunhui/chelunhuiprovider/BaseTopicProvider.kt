/*
 * Serves as a base row provider for topic models: partial rebinds refresh only the views named by
 * each payload, and its click interceptor never blocks a click.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.chelunhuiprovider

import android.content.Context
import com.dratetia.libraries.clcommunity.base.ClickInterceptor
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.utils.NumberFormatter
import com.dratetia.libraries.clui.multitype.ItemProvider

abstract class BaseTopicProvider<M : MainTopicModel, H : RecommendContentHolder>(val sourceTag: String? = null) : ItemProvider<M, H>(), ClickInterceptor {

    /**
     * Each payload is handled on its own, so one rebind can refresh several views; unknown
     * payloads are skipped and an empty list changes nothing.
     */
    override fun bindViewHolder(holder: H, c: M, payloads: MutableList<Any>) {
        for (o in payloads) {
            when {
                o == "nick" -> holder.userLayout.setNickname(c.user?.nick)
                o == "admire" -> {
                    holder.admireView.text = c.admires
                    holder.admireView.isSelected = c.is_admire == 1
                }
                // A pair carries a user id and a follow state, and applies only when the id
                // matches this topic's author; for example, ("42", 1) updates a row whose author
                // uid is "42".
                o is androidx.core.util.Pair<*, *> -> {
                    o as androidx.core.util.Pair<String, Int>
                    if (o.first == c.user?.uid) {
                        c.user?.is_following = o.second as Int
                        holder.userLayout.updateFollowButton(c.user?.is_following)
                    }
                }
                o == "reply" -> holder.commentView.text = NumberFormatter.format(c.posts)
            }
        }
    }

    override fun interceptClick(context: Context?): Boolean {
        return false
    }
}
