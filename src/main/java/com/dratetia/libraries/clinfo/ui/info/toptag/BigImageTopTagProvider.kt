/*
 * Binds a big-image InfoItem row as pinned to top. The normal InfoBigImageProvider binding runs
 * first, then TopTagStyler restyles tagView, overriding whatever the base binding set.
 */
package com.dratetia.libraries.clinfo.ui.info.toptag

import android.view.View
import com.dratetia.libraries.clinfo.model.info.InfoItem
import com.dratetia.libraries.clinfo.ui.info.provider.InfoBigImageProvider

/**
 * @desc 大图置顶provider
 */
open class BigImageTopTagProvider: InfoBigImageProvider() {
    override fun bindViewHolder(holder: ViewHolder, headTopicModel: InfoItem) {
        super.bindViewHolder(holder, headTopicModel)
        holder.tagView.visibility = View.VISIBLE
        TopTagStyler.setTopTagStyle(holder.tagView)
    }

}
