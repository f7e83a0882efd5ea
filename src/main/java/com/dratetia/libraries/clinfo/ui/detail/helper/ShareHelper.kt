package com.dratetia.libraries.clinfo.ui.detail.helper

import android.app.Activity
import android.content.Context
import com.dratetia.clshare.share.ShareChannel
import com.dratetia.clshare.share.ShareDialog
import com.dratetia.clshare.share.ShareManager
import com.dratetia.clshare.share.ShareManagerFactory
import com.dratetia.clshare.share.ShareType
import com.dratetia.clshare.share.model.ShareButton
import com.dratetia.clshare.impl.view.SharePanel
import com.dratetia.libraries.clinfo.share.action.topic.TopicShareAction
import cn.branonex.dratetia.common.share.model.ShareContent
import com.dratetia.clshare.model.ShareInfo

/**
 * Shares an information: the action says what each channel shares, a filter may hold a channel
 * back, and the listener hears the start and the outcome. share() with no channel offers the
 * action's channels in a bottom panel. A later addAction or addListener replaces the earlier one.
 * Without an action, a picture set by setShareContent is shared on the picture channels.
 */
class ShareHelper(private val activity: Activity, private val type: ShareType) {

    /** A helper for a picture (a page's screenshot); the activity is the attached host's. */
    constructor(activity: Activity?) : this(activity!!, ShareType.SHARE_TYPE_IMAGE)

    private var picture: ShareContent? = null

    interface ShareFilter {
        /** True holds the channel back. */
        fun filter(context: Context, channel: ShareChannel, type: ShareType): Boolean
    }

    private val filters = ArrayList<ShareFilter>()
    private var action: TopicShareAction? = null
    private var listener: ShareManager.ShareListener? = null
    private var manager: ShareManager? = null

    fun addFilter(filter: ShareFilter) {
        filters.add(filter)
    }

    fun addAction(action: TopicShareAction) {
        this.action = action
    }

    fun addListener(listener: ShareManager.ShareListener) {
        this.listener = listener
    }

    fun setShareContent(content: ShareContent) {
        picture = content
    }

    fun setShareListener(listener: ShareManager.ShareListener) {
        addListener(listener)
    }

    fun release() {
        manager?.release()
        manager = null
        listener = null
    }

    fun share() {
        val channels = action?.channels ?: picture?.let { PICTURE_CHANNELS } ?: return
        val dialog = ShareDialog(activity)
        val panel = SharePanel(activity)
        panel.setOnItemClickListener { _, channel, _ ->
            dialog.dismiss()
            share(channel)
        }
        dialog.setContentView(panel.createView(type, channels.map { ShareButton.of(it) }))
        dialog.show()
    }

    fun share(channel: ShareChannel) {
        if (filters.any { it.filter(activity, channel, type) }) {
            return
        }
        val info = action?.createShareInfo(channel) ?: picture?.let { pictureInfo(it) } ?: return
        // An unsupported channel has no manager, and nothing is shared.
        val manager = ShareManagerFactory.create(activity, channel) ?: return
        this.manager?.release()
        this.manager = manager
        manager.setListener(listener)
        manager.share(info)
    }

    private fun pictureInfo(content: ShareContent): ShareInfo {
        val info = ShareInfo()
        info.imagePath = content.imageUrl
        // The share managers read a share's picture from title (the app's ShareInfo naming, in which
        // imageUrl carries the description).
        info.title = content.imageUrl
        return info
    }

    private companion object {
        val PICTURE_CHANNELS = arrayOf(
            ShareChannel.TYPE_WEIXIN, ShareChannel.TYPE_WEIXIN_CIRCLE, ShareChannel.TYPE_QQ, ShareChannel.TYPE_SINA
        )
    }
}
