package com.dratetia.libraries.login.courier

import android.content.Context

import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.CourierManager
import com.google.gson.JsonElement

/** What the login screens tell the app, through the app's courier client. */
object Courier {

    private val app: AppCourierClient?
        get() = CourierManager.getInstance().getClient(AppCourierClient::class.java)

    /** A phone was bound: the app stores it with the account's new values. */
    @JvmStatic
    fun notifyPhoneBound(data: Map<String, Any>?, phone: String?) {
        app?.bindSuccess(data ?: emptyMap(), phone)
    }

    /** The account's info was read again: the app saves it (jsonData) and refreshes its screens. */
    @JvmStatic
    fun notifyUserInfo(context: Context, data: JsonElement?, jsonData: String?) {
        if (data != null && jsonData != null) {
            app?.resetPwdSuccess(jsonData)
        }
    }

    /** A login finished: the app saves the user (jsonData) and tells the screens. */
    @JvmStatic
    fun notifyLogin(jsonData: String?) {
        app?.loginSuccess(jsonData)
    }
}
