/*
 * Each share or auth request passes a ShareValidator chain, and a null result from that chain ends
 * the call. The request then drops pending handler tasks, stores its listener and creates a
 * platform-specific ShareSDK. cancelDelayed detaches the current SDK and schedules a CancelTask,
 * which fires onCancel ten seconds later only if that listener is still the stored one.
 * onActivityResult forwards to the stored SDK.
 */
package com.dratetia.clshare.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import com.dratetia.clshare.information.ShareErrorCodes
import com.dratetia.clshare.information.ShareInfoModel
import com.dratetia.clshare.sdk.DefaultSDK
import com.dratetia.clshare.sdk.ShareSDK
import com.dratetia.clshare.sdk.SinaSDK
import com.dratetia.clshare.sdk.WechatSDK
import com.dratetia.clshare.utils.FileUtils
import com.dratetia.clshare.utils.ShareTokenStore
import com.dratetia.clshare.utils.ShareValidator
import com.dratetia.clshare.utils.StorageUtils
import java.io.File
import java.lang.ref.WeakReference

/**
 * 分享管理者（分享都通过这里调用各种SDK）
 *
 * 1. 分享接口
 * 2. 授权接口
 * 3，判断是否安装
 */
class ShareManagerImpl : ShareManager() {

    private var shareConfig: ShareChecker? = null

    /**
     * Reading config before init throws, so building the ShareValidator in doShare and doAuth2
     * also throws until init has run.
     */
    override val config: ShareChecker
        get() = shareConfig ?: throw Exception("未初始化SDK")

    override var currentSdk: ShareSDK? = null
        private set

    override var listener: ShareCallback? = null
        private set

    private val handler = Handler(Looper.getMainLooper())

    override fun reset() {
        this.currentSdk = null
        this.listener = null
    }

    /**
     * SDK初始化
     */
    override fun init(config: ShareChecker) {
        this.shareConfig = config
        // Every init deletes the dratetia/clshare directory under external storage.
        clearCacheDir()
    }

    /**
     * 判断是否支持分享
     */
    override fun isInstalled(context: Context, platform: Int): Boolean {
        return ShareTokenStore.isAuthorized(context, platform)
    }

    override fun doAuth2(activity: Activity?, platform: Int, listener: ShareCallback?) {
        ShareValidator(config, listener)
                .checkActivity(activity)
                ?.checkPlatform(platform) ?: return
        // Removes any CancelTask still pending from an earlier cancelDelayed, so it cannot report
        // onCancel during this new request.
        handler.removeCallbacksAndMessages(null)

        this.listener = listener
        // createSdk returns null and reports INVALID_PLATFORM for an unmapped platform code, which
        // leaves currentSdk null.
        currentSdk = activity?.createSdk(platform, listener, config)
        currentSdk?.start()
    }

    override fun doShare(activity: Activity?, platform: Int, shareData: ShareInfoModel, listener: ShareCallback?) {
        ShareValidator(config, listener)
                .checkActivity(activity)
                ?.checkPlatform(platform)
                ?.checkInfo(shareData) ?: return
        handler.removeCallbacksAndMessages(null)
        this.listener = listener
        currentSdk = activity?.createSdk(platform, listener, config)
        currentSdk?.also {
            // share runs off the main thread on the SDK created for this request, so a later request
            // or cancelDelayed replacing or clearing currentSdk does not affect it.
            val runnable = Runnable {
                it.share(shareData)
            }
            AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable)
        }
    }

    override fun doWechatProgram(
            activity: Activity,
            userName: String?,
            path: String?,
            miniProgramType: Int,
            wechatProgramListener: ShareCallback
    ) {
        // createSdk maps 4 to WechatSDK, so the is-check below passes. Unlike doShare, this path
        // skips validation, does not store the listener and does not clear pending cancel tasks.
        this.currentSdk = activity.createSdk(4, wechatProgramListener, config)
        if (currentSdk is WechatSDK) {
            // An explicit cast is needed because currentSdk is a mutable property, so Kotlin
            // cannot smart-cast it.
            val sdk = currentSdk as WechatSDK
            sdk.launchProgram(
                    userName,
                    path,
                    miniProgramType
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        currentSdk?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 延时取消分享
     */
    @Synchronized
    override fun cancelDelayed() {
        // Nothing is scheduled when there is no SDK or the SDK has no listener.
        val sdk = currentSdk ?: return
        val callback = sdk.listener ?: return
        val runnable = CancelTask(callback)
        // 10 * 1000L gives a delay of 10,000 ms.
        handler.postDelayed(runnable, 10 * 1000L)
        // Clearing currentSdk stops onActivityResult from reaching this SDK. The stored listener
        // is kept, so CancelTask's identity check can still match it.
        currentSdk = null
    }

    /**
     * 清除授权信息
     */
    override fun clearAuth(context: Context, platform: Int) {
        ShareTokenStore.clearToken(context, platform)
    }

    private fun clearCacheDir() {
        val cacheDir = "${StorageUtils.getExternalDir()}/dratetia/clshare/"
        if (!FileUtils.exists(cacheDir)) {
            return
        }
        FileUtils.delete(File(cacheDir))
    }

    fun Activity.createSdk(
            platform: Int, listener: ShareCallback?, configure: ShareChecker
    ): ShareSDK? {
        // 4, 8 and 16 map to WechatSDK, 2 to SinaSDK, and 1 and 32 to DefaultSDK; each SDK also
        // receives the platform code.
        return when (platform) {
            4,
            8,
            16 -> com.dratetia.clshare.sdk.WechatSDK(this, listener, configure, platform)
            2 -> SinaSDK(this, listener, configure, platform)
            1,
            32 -> DefaultSDK(this, listener, configure, platform)
            else -> {
                listener?.onError(
                        ShareErrorCodes.ErrorCode.INVALID_PLATFORM.code,
                        ShareErrorCodes.ErrorCode.INVALID_PLATFORM.toString()
                )
                null
            }
        }
    }

    /**
     * 取消任务
     */
    class CancelTask(listener: ShareCallback) : Runnable {
        /**
         * A weak reference lets the callback be collected while the task waits its ten seconds; if
         * it has been collected, run does nothing.
         */
        private val registerRef = WeakReference(listener)
        override fun run() {
            val listener = registerRef.get() ?: return
            // onCancel fires only if no newer request has replaced the stored listener and reset
            // has not cleared it.
            if (listener === instance.listener) {
                listener.onCancel()
            }
        }
    }
}
