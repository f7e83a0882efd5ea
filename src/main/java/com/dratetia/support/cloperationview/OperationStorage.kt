package com.dratetia.support.cloperationview

import android.content.Context

/**
 * Remembers which operations (by id and version) the user has already seen or closed.
 */
object OperationStorage {
    private const val PREFS = "cloperationview_shown"

    @JvmStatic
    fun isShown(context: Context, key: String?): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key.toString(), false)

    @JvmStatic
    fun record(context: Context, key: String?) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putBoolean(key.toString(), true).apply()
    }
}
