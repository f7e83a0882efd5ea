/*
 * Shows ForumModel rows with CircleSubCarProvider and passes the constructor's type on to that
 * provider.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.adapter

import cn.branonex.dratetia.model.forum.ForumModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.CircleSubCarProvider
import com.dratetia.support.cllistfragment.ListAdapter

class CircleSubCarAdapter(type: Int) : ListAdapter() {

    init {
        register(ForumModel::class.java, CircleSubCarProvider(type))
    }

}
