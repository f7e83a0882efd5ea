/*
 * Reads the current user's stored UserInfo by handing the context on to UserInfoPrefs.getUserInfo.
 */
package com.dratetia.libraries.clcommunity.utils.prefs

import android.content.Context
import cn.branonex.dratetia.model.UserInfo

/**
 * 本地保存的当前用户信息，见 [UserInfoPrefs]
 */
object UserPrefManager {

    @JvmStatic
    fun getUserInfo(context: Context): UserInfo = UserInfoPrefs.getUserInfo(context)
}
