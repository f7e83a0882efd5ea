/*
 * Binds a big-video InfoItem row as pinned to top. The optional ClVideoPlayerView is passed
 * unchanged to InfoBigVideoProvider, and tagView is styled by TopTagStyler after the base binding
 * finishes.
 */
package com.dratetia.libraries.clinfo.ui.info.toptag

import android.view.View
import com.dratetia.libraries.clinfo.model.info.InfoItem
import com.dratetia.libraries.clinfo.ui.info.provider.InfoBigVideoProvider
import cn.branonex.dratetia.ui.main.widget.video.ClVideoPlayerView

/**
 * @desc 视频置顶provider
 */
open class BigVideoTopTagProvider(clVideoPlayerView: ClVideoPlayerView?) : InfoBigVideoProvider(clVideoPlayerView) {
    override fun bindViewHolder(holder: ViewHolder, headTopicModel: InfoItem) {
        super.bindViewHolder(holder, headTopicModel)
        holder.tagView.visibility = View.VISIBLE
        TopTagStyler.setTopTagStyle(holder.tagView)
    }
}
