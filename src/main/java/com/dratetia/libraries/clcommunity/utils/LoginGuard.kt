/*
 * Runs an action behind a login check. Every entry point ends in LoginChecker.check, whose
 * onLoggedIn callback fires the caller's ActionCallback. A lambda is wrapped in an ActionCallback
 * that overrides only onSuccess, and the Handler class and the alias methods all delegate to the
 * same check methods. The Boolean result is whatever LoginChecker.check returns.
 */
package com.dratetia.libraries.clcommunity.utils

import android.content.Context
import cn.branonex.dratetia.ui.account.login.LoginChecker

/**
 * 需要登录的操作：已登录时立即执行，未登录时先打开登录页，登录成功后再执行
 */
object LoginGuard {

    /**
     * 登录后要执行的操作。调用处给这一刻起了不同的名字，每个名字都在这里，回调实现它用到的那一个
     */
    interface ActionCallback {
        fun onAllowed() {}
        fun onPassed() {}
        fun onSuccess() {}
        fun onAction() {}
        fun execute() {}
    }

    /** 与 [ActionCallback] 相同 */
    interface Callback : ActionCallback

    /** 以对象形式使用的 LoginGuard */
    class Handler {
        fun check(context: Context, callback: ActionCallback): Boolean = LoginGuard.check(context, callback)

        fun guard(context: Context, callback: ActionCallback): Boolean = LoginGuard.check(context, callback)

        fun guard(context: Context, action: () -> Unit): Boolean = LoginGuard.check(context, action)
    }

    @JvmField
    val handler = Handler()

    /** 以实例形式调用的 LoginGuard */
    @JvmStatic
    val instance: LoginGuard
        get() = this

    /**
     * gateHandler is the same Handler object as handler, not a second instance.
     */
    @JvmField
    val gateHandler = handler

    /**
     * Calls all five hooks, in this fixed order, each time it fires; a callback that overrides
     * several of them runs each one.
     */
    private fun fire(callback: ActionCallback) {
        callback.onAllowed()
        callback.onPassed()
        callback.onSuccess()
        callback.onAction()
        callback.execute()
    }

    /**
     * 已登录时执行 callback 并返回 true；否则打开登录页，登录成功后执行，返回 false
     */
    @JvmStatic
    fun check(context: Context, callback: ActionCallback): Boolean =
        LoginChecker.check(context, true, object : LoginChecker.LoginCallback {
            // The guarded action runs only from here, through fire.
            override fun onLoggedIn() {
                fire(callback)
            }
        })

    @JvmStatic
    fun check(context: Context, action: () -> Unit): Boolean =
        check(context, object : ActionCallback {
            // Only onSuccess is overridden, so the lambda runs once even though fire calls all
            // five hooks.
            override fun onSuccess() {
                action()
            }
        })

    /** 是否已登录；showLogin 为 true 时未登录会打开登录页 */
    @JvmStatic
    fun check(context: Context, showLogin: Boolean): Boolean =
        LoginChecker.check(context, showLogin, null as LoginChecker.LoginCallback?)

    /**
     * The default callback overrides nothing, so this only performs the login check and runs no
     * action.
     */
    @JvmStatic
    fun checkLogin(context: Context, action: ActionCallback = object : ActionCallback {}): Boolean = check(context, action)

    @JvmStatic
    fun checkLogin(context: Context, action: () -> Unit): Boolean = check(context, action)

    @JvmStatic
    fun guard(context: Context, action: () -> Unit): Boolean = check(context, action)

    @JvmStatic
    fun doWithLogin(context: Context, action: () -> Unit): Boolean = check(context, action)

    @JvmStatic
    fun runIfLoggedIn(context: Context, action: () -> Unit): Boolean = check(context, action)

    @JvmStatic
    fun execute(context: Context, action: () -> Unit): Boolean = check(context, action)
}
