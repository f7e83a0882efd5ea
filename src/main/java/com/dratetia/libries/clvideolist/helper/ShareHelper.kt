package com.dratetia.libries.clvideolist.helper

import android.app.Activity
import android.content.Context
import com.dratetia.clshare.impl.view.SharePanel
import com.dratetia.clshare.model.ShareInfo
import com.dratetia.clshare.share.BaseShareProvider
import com.dratetia.clshare.share.ShareChannel
import com.dratetia.clshare.share.ShareDialog
import com.dratetia.clshare.share.ShareManager
import com.dratetia.clshare.share.ShareManagerFactory
import com.dratetia.clshare.share.ShareType
import com.dratetia.clshare.share.model.ShareButton

/**
 * The share panel of the video pages. What each channel shares comes from the provider, or else
 * from the page's ShareParams; the interceptor may take a channel over (true: nothing is shared),
 * and the listener hears the start and the outcome.
 */
class ShareHelper(private val activity: Activity, private val type: ShareType) {

    interface ChannelInterceptor {
        fun intercept(context: Context, channel: ShareChannel, shareType: ShareType?): Boolean
    }

    private var provider: BaseShareProvider? = null
    private var params: ShareParams? = null
    private var interceptor: ChannelInterceptor? = null
    private var listener: ShareManager.ShareListener? = null
    private var manager: ShareManager? = null

    fun setShareProvider(provider: BaseShareProvider) {
        this.provider = provider
    }

    fun setShareParams(params: ShareParams) {
        this.params = params
    }

    fun setInterceptor(interceptor: ChannelInterceptor) {
        this.interceptor = interceptor
    }

    fun setShareListener(listener: ShareManager.ShareListener) {
        this.listener = listener
    }

    fun setListener(listener: ShareManager.ShareListener) {
        this.listener = listener
    }

    /** Offers the channels in a bottom panel; a tap shares on that channel. */
    fun show() {
        val channels = provider?.channels
            ?: arrayOf(ShareChannel.TYPE_WEIXIN, ShareChannel.TYPE_WEIXIN_CIRCLE, ShareChannel.TYPE_QQ, ShareChannel.TYPE_SINA, ShareChannel.TYPE_COPY_LINK)
        val dialog = ShareDialog(activity)
        val panel = SharePanel(activity)
        panel.setOnItemClickListener { _, channel, _ ->
            dialog.dismiss()
            share(channel)
        }
        dialog.setContentView(panel.createView(type, channels.map { ShareButton.of(it) }))
        dialog.show()
    }

    fun share() {
        show()
    }

    fun share(channel: ShareChannel) {
        if (interceptor?.intercept(activity, channel, type) == true) {
            return
        }
        val info = provider?.getShareInfo(channel) ?: params?.let {
            // in the share managers' naming: the headline in text, the link in thumbUrl
            ShareInfo().apply {
                thumbUrl = it.url
                text = it.content
            }
        } ?: return
        // Channels that share nothing (report, delete) have no manager.
        val manager = ShareManagerFactory.create(activity, channel) ?: return
        this.manager?.release()
        this.manager = manager
        manager.setListener(listener)
        manager.share(info)
    }
}
