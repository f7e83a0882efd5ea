package com.dratetia.libraries.cllive.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dratetia.support.clutils.utils.Logger

class LoginUtils private constructor() {

    private var isRegistered: Boolean = false

    private var loginListener: LoginListener? = null

    /**
     * 已登录返回 true；未登录时打开登录页并返回 false
     */
    @JvmOverloads
    fun checkLogin(context: Context, listener: LoginListener?, requestCode: Int = 100): Boolean {
        // When not logged in, the given listener replaces any earlier one, and the login page
        // opens even when the listener is null.
        if (!context.hasValidUid()) {
            loginListener = listener
            // Registers only once; a null listener skips registration.
            if (loginListener != null && !isRegistered) {
                registerReceiver2(context)
            }
            openLoginPage(context)
            return false
        }
        return true
    }

    private fun registerReceiver2(context: Context) {
        LocalBroadcastManager.getInstance(context.applicationContext)
                .registerReceiver(receiver, IntentFilter("receiver_login_success").apply {
                    addAction("action_login_cancel")
                })
        isRegistered = true
    }

    private fun unregisterReceiver2(context: Context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
        isRegistered = false
    }

    abstract class LoginListener {
        abstract fun onLoginSuccess()

        fun onCancel() {
            // do nothing...
        }
    }

    companion object {

        private var instance: LoginUtils? = null

        fun getInstance(): LoginUtils {
            if (instance == null) {
                synchronized(LoginUtils::class.java) {
                    if (instance == null) {
                        instance = LoginUtils()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Either result notifies the current listener at most once, clears it and unregisters, so the
     * next checkLogin registers again.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.log("LoginUtils BroadcastReceiver onReceive$loginListener")
            if ("receiver_login_success" == intent.action) {
                if (loginListener != null) {
                    loginListener?.onLoginSuccess()
                    loginListener = null
                } else {
                    Logger.log("LoginUtils OnLoginListener is null")
                }
                unregisterReceiver2(context)
            } else if ("action_login_cancel" == intent.action) { // 取消登录
                if (loginListener != null) {
                    loginListener?.onCancel()
                    loginListener = null
                }
                unregisterReceiver2(context)
            }
        }
    }

}
