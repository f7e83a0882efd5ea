/*
 * Binds a single-image InfoItem row as pinned to top. InfoSingleImageProvider binds first, then
 * TopTagStyler shows and restyles tagView over the base state.
 */
package com.dratetia.libraries.clinfo.ui.info.toptag

import android.view.View
import com.dratetia.libraries.clinfo.model.info.InfoItem
import com.dratetia.libraries.clinfo.ui.info.provider.InfoSingleImageProvider

/**
 * @desc 单图置顶provider
 */
open class SingleImageTopTagProvider: InfoSingleImageProvider() {
    override fun bindViewHolder(holder: ViewHolder, headTopicModel: InfoItem) {
        super.bindViewHolder(holder, headTopicModel)
        holder.tagView.visibility = View.VISIBLE
        TopTagStyler.setTopTagStyle(holder.tagView)
    }

}
