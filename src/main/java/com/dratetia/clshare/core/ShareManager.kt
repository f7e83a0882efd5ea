/*
 * Declares the sharing and authorization facade, a process-wide singleton that is created lazily
 * as ShareManagerImpl and reached through instance. init must supply a ShareChecker before
 * anything reads config. The manager keeps the active ShareSDK and its callback so that
 * onActivityResult and cancellation can be routed to them.
 */
package com.dratetia.clshare.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dratetia.clshare.information.ShareInfoModel
import com.dratetia.clshare.sdk.ShareSDK

abstract class ShareManager {

    companion object {
        /**
         * SYNCHRONIZED makes concurrent first accesses share a single ShareManagerImpl.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ShareManagerImpl()
        }
        @JvmStatic
        val instance: ShareManager by lazyInstance
    }

    abstract fun reset()

    abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    abstract val config: ShareChecker

    abstract val currentSdk: ShareSDK?

    abstract val listener: ShareCallback?

    /**
     * 延时取消
     */
    abstract fun cancelDelayed()

    /**
     * Sdk初始化
     */
    abstract fun init(config: ShareChecker)

    /**
     * 平台是否可以分享
     */
    abstract fun isInstalled(context: Context, platform: Int): Boolean

    /**
     * 授权
     */
    @Deprecated("use doAuth()", replaceWith = ReplaceWith("doAuth()"))
    abstract fun doAuth2(activity: Activity?, platform: Int, listener: ShareCallback?)

    /**
     * 分享
     */
    abstract fun doShare(activity: Activity?, platform: Int, shareData: ShareInfoModel, listener: ShareCallback?)

    /**
     * 微信小程序
     */
    abstract fun doWechatProgram(
            activity: Activity,
            userName: String?,
            path: String?,
            miniProgramType: Int,
            wechatProgramListener: ShareCallback
    )

    /**
     * 清楚分享信息
     */
    abstract fun clearAuth(context: Context, platform: Int)
}
