/*
 * Supplies share content for a live room to the sharing framework. getShareChannels lists the
 * channels offered, and getShareInfo builds a fresh ShareInfo for each requested channel from the
 * room's name, description, link and image fields. The image falls back to a fixed default icon
 * when share_img is empty, and a channel that matches no branch gets a ShareInfo with only its
 * defaults.
 */
package com.dratetia.libraries.cllive.ui.provider

import com.dratetia.clshare.model.ShareInfo
import com.dratetia.clshare.share.ShareChannel
import com.dratetia.clshare.share.ShareDataProvider
import com.dratetia.libraries.cllive.model2.LiveRoomStatusModel

/**
 * 分享数据提供器
 */
class LiveShareProvider(private val roomInfo: LiveRoomStatusModel) : ShareDataProvider() {

    override fun getShareChannels(): Array<ShareChannel> {
        return arrayOf(
            ShareChannel.TYPE_WEIXIN,
            ShareChannel.TYPE_WEIXIN_CIRCLE,
            ShareChannel.TYPE_SINA,
            ShareChannel.TYPE_COPY_LINK
        )
    }

    override fun getShareInfo(viewType: ShareChannel): ShareInfo {
        // A new object on every call keeps the fields set for one channel out of another.
        val shareInfo = ShareInfo()
        // share_img is used only when it is non-empty; otherwise the fixed icon address is used.
        val imageUrl =
            roomInfo.share_img.takeIf { it.isNotEmpty() }
                ?: "http://images.example/icon/share_96.png"

        when (viewType) {
            ShareChannel.TYPE_WEIXIN -> {
                shareInfo.text = roomInfo.room_name
                shareInfo.imageUrl = roomInfo.share_desc
                shareInfo.thumbUrl = roomInfo.share_link
                shareInfo.title = imageUrl
            }
            ShareChannel.TYPE_WEIXIN_CIRCLE -> {
                shareInfo.text = roomInfo.room_name
                shareInfo.imageUrl = roomInfo.share_desc
                shareInfo.thumbUrl = roomInfo.share_link
                shareInfo.title = imageUrl
            }
            ShareChannel.TYPE_QQ -> {
                shareInfo.text = roomInfo.room_name
                shareInfo.imageUrl = roomInfo.share_desc
                shareInfo.thumbUrl = roomInfo.share_link
                shareInfo.title = imageUrl
            }
            ShareChannel.TYPE_SINA -> {
                // The room name and link are joined with one space, so name "Room A" and link "L"
                // give "Room A L".
                shareInfo.imageUrl = roomInfo.room_name + " " + roomInfo.share_link
                shareInfo.title = imageUrl
            }
            ShareChannel.TYPE_COPY_LINK -> {
                shareInfo.thumbUrl = roomInfo.room_name + " " + roomInfo.share_link
            }
            else -> {
            }
        }

        return shareInfo
    }

    companion object
}
