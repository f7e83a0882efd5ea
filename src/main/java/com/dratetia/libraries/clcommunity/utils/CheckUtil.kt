/*
 * Runs a listener's onPass once LoginGuard's login check lets the action through.
 */
package com.dratetia.libraries.clcommunity.utils

import android.content.Context

/**
 * 需要登录才能进行的操作（如举报）
 */
class CheckUtil {

    companion object {

        interface OnCheckListener {
            fun onPass()
        }

        /** 已登录时立即调用 onPass；否则先登录，登录成功后调用 */
        @JvmStatic
        fun check(context: Context, listener: OnCheckListener) {
            LoginGuard.check(context) { listener.onPass() }
        }
    }
}
