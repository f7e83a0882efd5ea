/*
 * Checks the inputs of a share request before it runs. Each check reports its failure to the
 * callback and returns null, or returns this on success. Because of that, calls can be chained
 * with ?., so the first failing check reports once and the later checks are skipped.
 */
package com.dratetia.clshare.utils

import android.app.Activity

import com.dratetia.clshare.core.ShareCallback
import com.dratetia.clshare.core.ShareChecker
import com.dratetia.clshare.information.ShareErrorCodes
import com.dratetia.clshare.information.ShareInfoModel

/**
 * 校验器
 *
 */
class ShareValidator constructor(private val checker: ShareChecker?, private val callback: ShareCallback?) {

    fun checkActivity(activity: Activity?): ShareValidator? {
        if (activity == null) {
            callback?.onError(ShareErrorCodes.ActivityError.code,
                    ShareErrorCodes.ActivityError.toString())
            return null
        }
        return this
    }

    fun checkPlatform(platform: Int): ShareValidator? {
        // With no checker set, every platform passes.
        if (checker != null && !checker.check(platform)) {
            callback?.onError(ShareErrorCodes.PlatformError.code,
                    ShareErrorCodes.PlatformError.toString())
            return null
        }
        return this
    }

    fun checkInfo(info: ShareInfoModel?): ShareValidator? {
        // A null info fails just as one whose isAvailable is false.
        if (info != null && info.isAvailable) {
            return this
        } else {
            callback?.onError(ShareErrorCodes.InfoError.code,
                    ShareErrorCodes.InfoError.toString())
            return null
        }
    }

}
