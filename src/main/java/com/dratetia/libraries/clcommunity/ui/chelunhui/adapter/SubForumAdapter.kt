/*
 * Registers two providers on a ListAdapter. ForumModel items go to SubForumProvider, which also
 * receives from, and SubForumHeadItem items go to SubForumHeadProvider. Both providers are given
 * the same Callback.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.adapter

import cn.branonex.dratetia.model.forum.ForumModel
import com.dratetia.libraries.clcommunity.model.chelunhui.SubForumHeadItem
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.SubForumHeadProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.SubForumProvider
import com.dratetia.support.cllistfragment.ListAdapter

class SubForumAdapter(callback: Callback, from: Int) : ListAdapter() {

    /**
     * Both providers share this one callback instance, but only SubForumProvider is also given
     * from.
     */
    interface Callback {
        fun onAction(action: String, param: String, from: Int)
    }

    init {
        register(ForumModel::class.java, SubForumProvider(callback, from))
        register(SubForumHeadItem::class.java, SubForumHeadProvider(callback))
    }

}
