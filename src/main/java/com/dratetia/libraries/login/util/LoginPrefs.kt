package com.dratetia.libraries.login.util

import android.content.Context

/** The login module's own values (e.g. when the last SMS code was sent), in "cllg_login_prefs". */
object LoginPrefs {

    private fun prefs(context: Context) = context.getSharedPreferences("cllg_login_prefs", Context.MODE_PRIVATE)

    @JvmStatic
    fun putLong(context: Context, key: String, value: Long) {
        prefs(context).edit().putLong(key, value).apply()
    }

    @JvmStatic
    fun getLong(context: Context, key: String, defaultValue: Long): Long {
        return prefs(context).getLong(key, defaultValue)
    }
}
