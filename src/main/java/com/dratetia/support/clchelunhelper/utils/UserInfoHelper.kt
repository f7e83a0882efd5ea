package com.dratetia.support.clchelunhelper.utils

import android.content.Context
import cn.branonex.dratetia.model.UserInfo

/**
 * The signed-in user as a liker (see UserHelper).
 */
object UserInfoHelper {

    @JvmStatic
    fun getCurrentUser(context: Context): UserInfo = UserHelper.getCurrentUser(context)
}
