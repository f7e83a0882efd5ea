package com.dratetia.libries.clvideolist.helper

import android.app.Activity
import com.dratetia.clshare.model.ShareInfo
import com.dratetia.clshare.share.BaseShareProvider
import com.dratetia.clshare.share.ShareChannel
import com.dratetia.libries.clvideolist.model.ShareConfigurationModel
import com.dratetia.libries.clvideolist.model.VideoTopic

/**
 * The share panel of one video: the server's share settings (link, texts, picture) or else the
 * video's own title; onlyShare leaves out the favourite and report buttons. The share managers read
 * ShareInfo in the app's naming: the picture in title, the headline in text, the description in
 * imageUrl and the link in thumbUrl.
 */
class VideoShareProvider(
    private val topic: VideoTopic,
    private val configuration: ShareConfigurationModel?,
    private val activity: Activity,
    private val pos: String?,
    private val from: String?,
    private val onlyShare: Boolean?
) : BaseShareProvider() {

    override fun getChannels(): Array<ShareChannel> {
        val shares = arrayOf(ShareChannel.TYPE_WEIXIN, ShareChannel.TYPE_WEIXIN_CIRCLE, ShareChannel.TYPE_QQ, ShareChannel.TYPE_SINA, ShareChannel.TYPE_COPY_LINK)
        return if (onlyShare == true) shares else shares + arrayOf(ShareChannel.TYPE_FAVORITE, ShareChannel.TYPE_REPORT)
    }

    override fun getShareInfo(channel: ShareChannel): ShareInfo {
        val info = ShareInfo()
        info.text = configuration?.title ?: topic.title
        info.imageUrl = configuration?.content ?: topic.content ?: topic.title
        info.thumbUrl = configuration?.share_url
        info.title = configuration?.img
        return info
    }
}
