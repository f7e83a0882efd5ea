/*
 * Shows ForumModel rows with CircleForumProvider and passes the constructor's type on to that
 * provider.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.adapter

import cn.branonex.dratetia.model.forum.ForumModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.CircleForumProvider
import com.dratetia.support.cllistfragment.ListAdapter

class CircleForumAdapter(type: Int) : ListAdapter() {

    init {
        register(ForumModel::class.java, CircleForumProvider(type))
    }

}
