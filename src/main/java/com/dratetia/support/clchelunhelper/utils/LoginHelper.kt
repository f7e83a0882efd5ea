package com.dratetia.support.clchelunhelper.utils

import android.content.Context
import cn.branonex.dratetia.ui.account.login.LoginChecker

/**
 * Login entry points for the community screens, and the small "run when present" helpers the
 * information and community lists use: each runs its block only with a value that is there
 * (non-null, or a non-empty text such as a report key), else the optional other block.
 */
object LoginHelper {

    /** Told once the user has logged in. */
    interface LoginCallback {
        fun success()
    }

    @JvmStatic
    fun getInstance(): LoginHelper = this

    /**
     * True when signed in; else the login page opens and callback.success() runs after the login.
     */
    fun checkLogin(context: Context, callback: LoginCallback?): Boolean =
        LoginChecker.getInstance().checkLogin(context, callback?.let { cb ->
            object : LoginChecker.LoginCallback {
                override fun success() = cb.success()
            }
        })

    /** Opens the login page when no one is signed in. */
    @JvmStatic
    fun startLogin(context: Context) {
        LoginChecker.checkLogin(context)
    }

    /** Runs block when the url (or other text) is there. */
    fun checkLogin(url: String?, block: () -> Unit) {
        if (!url.isNullOrEmpty()) {
            block()
        }
    }

    fun <T> ifNotNull(value: T?, block: (T) -> Unit) {
        if (value != null) {
            block(value)
        }
    }

    fun <T> ifNotNull(value: T?, block: (T) -> Unit, otherwise: () -> Unit) {
        if (value != null) block(value) else otherwise()
    }

    fun ifNotEmpty(text: String?, block: (String) -> Unit, otherwise: () -> Unit = {}) {
        if (!text.isNullOrEmpty()) {
            block(text)
        } else {
            otherwise()
        }
    }

    fun ifNotEmptyElse(text: String?, block: (String) -> Unit, otherwise: () -> Unit) {
        if (!text.isNullOrEmpty()) block(text) else otherwise()
    }

    fun <A, B> ifBothNotNull(a: A?, b: B?, block: (A, B) -> Unit) {
        if (a != null && b != null) {
            block(a, b)
        }
    }

    fun <A, B, C> ifAllNotNull(a: A?, b: B?, c: C?, block: (A, B, C) -> Unit) {
        if (a != null && b != null && c != null) {
            block(a, b, c)
        }
    }

    fun <A, B, R> safeLet(a: A?, b: B?, block: (A, B) -> R): R? =
        if (a != null && b != null) block(a, b) else null

    fun <A, B> withTopic(a: A?, b: B?, block: (A, B) -> Unit) = ifBothNotNull(a, b, block)

    fun withInfoTid(tid: String?, block: (String) -> Unit, otherwise: () -> Unit) = ifNotEmptyElse(tid, block, otherwise)

    fun <T> runWithLogin(value: T?, block: (T) -> Unit, otherwise: (() -> Unit)? = null) {
        if (value != null && (value !is String || value.isNotEmpty())) block(value) else otherwise?.invoke()
    }

    /** Shows url's image through onLoad, or runs onEmpty when there is none. */
    fun loadImage(url: String?, onLoad: (String) -> Unit, onEmpty: () -> Unit) = ifNotEmptyElse(url, onLoad, onEmpty)

    fun appendJSURL(js: String?, block: (String) -> Unit) = ifNotEmpty(js, block)

    fun handleMessage(message: String?, block: (String) -> Unit) = ifNotEmpty(message, block)

    // A report key is sent only when there is one.

    fun forEachKey(key: String?, block: (String) -> Unit) = ifNotEmpty(key, block)

    fun handleReportKeys(key: String?, block: (String) -> Unit) = ifNotEmpty(key, block)

    fun withReportKey(key: String?, block: (String) -> Unit) = ifNotEmpty(key, block)

    fun withKey(key: String?, block: (String) -> Unit) = ifNotEmpty(key, block)

    fun login(key: String?, block: (String) -> Unit) = ifNotEmpty(key, block)

    fun report(key: String?, block: (String) -> Unit) = ifNotEmpty(key, block)
}
