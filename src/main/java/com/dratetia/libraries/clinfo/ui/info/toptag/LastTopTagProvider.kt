/*
 * Binds a NewsFeedProvider row, whose holder is a LastHolder, as pinned to top. The base binding
 * runs first, then TopTagStyler shows and restyles tagView so the pinned label wins.
 */
package com.dratetia.libraries.clinfo.ui.info.toptag

import android.view.View
import com.dratetia.libraries.clinfo.model.info.InfoItem
import com.dratetia.libraries.clinfo.ui.info.provider.MainTopicModelWithLastProvider
import com.dratetia.libraries.clinfo.ui.info.provider.NewsFeedProvider

/**
 * @desc 置顶新闻provider
 */
open class LastTopTagProvider: NewsFeedProvider() {
    override fun bindViewHolder(holder: MainTopicModelWithLastProvider.LastHolder, headTopicModel: InfoItem) {
        super.bindViewHolder(holder, headTopicModel)
        holder.tagView.visibility = View.VISIBLE
        TopTagStyler.setTopTagStyle(holder.tagView)
    }
}
