/*
 * Base multi-type adapter that, while the given fragment's lifecycle is active, keeps the follow
 * flag of topic authors in its data in step with (uid, following) pairs from LiveDataHub, and
 * removes single items with an animated notify.
 */
package com.dratetia.libraries.clcommunity.ui.adapter

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.dratetia.libraries.clcommunity.LiveDataHub
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.libraries.clui.tips.dialog.TipDialog

abstract class AnyAdapter(fragment: Fragment) : BaseMultiAdapter<Any>() {

    init {
        val tipDialog = TipDialog(fragment.activity)
        // sync the follow state of topic authors with (uid, is_following) updates
        LiveDataHub.getUidCounts().observe(fragment, Observer {
            if (it != null) {
                // Only the models change and no notify call is made here, so visible rows show the
                // new state on their next bind.
                data.forEach { item ->
                    if (item is MainTopicModel && item.user?.uid == it.first) {
                        item.user?.is_following = it.second
                    }
                }
            }
        })
    }

    /**
     * Nothing happens when item is not in data; position must be the item's index before removal,
     * and the row above it is rebound with the payload "ignore".
     */
    fun removeItem(item: Any, position: Int) {
        if (data.remove(item)) {
            notifyItemRemoved(position)
            if (position > 0) {
                notifyItemChanged(position - 1, "ignore")
            }
        }
    }

}
