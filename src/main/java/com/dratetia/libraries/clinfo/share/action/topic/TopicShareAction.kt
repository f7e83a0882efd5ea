package com.dratetia.libraries.clinfo.share.action.topic

import com.dratetia.clshare.model.ShareInfo
import com.dratetia.clshare.share.ShareChannel
import com.dratetia.libraries.clinfo.g.model.FlashInfo
import com.dratetia.support.clchelunhelper.model.forum.TopicModel

/**
 * What an information shares on each channel: the server's share text when it gave one, else the
 * information's title, its first picture and its share link. The share managers read ShareInfo in
 * the app's naming: the picture in title, the headline in text, the description in imageUrl and
 * the link in thumbUrl.
 */
class TopicShareAction(private val flash: FlashInfo, private val topic: TopicModel, private val info: ShareInfo?) {

    val channels: Array<ShareChannel> = arrayOf(
        ShareChannel.TYPE_WEIXIN, ShareChannel.TYPE_WEIXIN_CIRCLE, ShareChannel.TYPE_QQ,
        ShareChannel.TYPE_SINA, ShareChannel.TYPE_COPY_LINK, ShareChannel.TYPE_FAVORITE
    )

    fun createShareInfo(channel: ShareChannel): ShareInfo {
        val result = ShareInfo()
        result.text = info?.title ?: flash.title
        result.imageUrl = info?.content ?: flash.content ?: flash.title
        result.thumbUrl = info?.url ?: flash.share_url ?: flash.src_url
        result.title = info?.imageUrl ?: flash.imgs?.firstOrNull()
        result.extra = topic.tid
        return result
    }
}
