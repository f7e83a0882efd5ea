package com.dratetia.libraries.clinfo.ui.detail.helper

import android.content.Context
import com.dratetia.clshare.share.ShareChannel
import com.dratetia.clshare.share.ShareType

object DefaultShareFilter : ShareHelper.ShareFilter {
    /**
     * 是否过滤分享
     *
     * @param context 上下文
     * @param channel 分享渠道
     * @param type    分享类型
     */
    override fun filter(context: Context, channel: ShareChannel, type: ShareType): Boolean {
        // Always false, so no channel is filtered out for any share type.
        return false
    }
}
