package com.dratetia.libraries.login.courier

import android.content.Context

/**
 * The login module's hold on the app: the host registers itself at start, and the module keeps
 * the application context to reach the app's stores and broadcasts from screens that have none.
 */
object LoginCourier {

    var context: Context? = null
        private set

    fun register(context: Context) {
        this.context = context.applicationContext
    }
}
