/*
 * Picks the manager that does the sharing for a given ShareChannel and builds a new instance with
 * the Activity on each call. The caller must check for null, which is the result for any channel
 * without a branch here.
 */
package com.dratetia.clshare.share

import android.app.Activity

import com.dratetia.clshare.impl.manager.CopyLinkManager
import cn.branonex.dratetia.common.share.manager.ShareQQManager
import cn.branonex.dratetia.common.share.manager.ShareSinaManager
import cn.branonex.dratetia.common.share.manager.ShareWeiXinCircleManager
import cn.branonex.dratetia.common.share.manager.ShareWeiXinManager
import com.dratetia.clshare.impl.manager.SmsManager

/**
 * 分享类型 分享平台实例
 */
object ShareManagerFactory {

    @JvmStatic
    fun create(context: Activity, type: ShareChannel): ShareManager? {
        // Six channels are mapped; any other value falls to the null branch, so a new channel
        // needs its own branch here before it can share.
        return when (type) {
            ShareChannel.TYPE_WEIXIN -> ShareWeiXinManager(context)
            ShareChannel.TYPE_WEIXIN_CIRCLE -> ShareWeiXinCircleManager(context)
            ShareChannel.TYPE_SINA -> ShareSinaManager(context)
            ShareChannel.TYPE_QQ -> ShareQQManager(context)
            ShareChannel.TYPE_COPY_LINK -> CopyLinkManager(context)
            ShareChannel.TYPE_SMS -> SmsManager(context)
            else -> null
        }
    }

}
