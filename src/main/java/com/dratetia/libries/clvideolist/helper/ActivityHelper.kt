/*
 * Walks a Context down through its ContextWrapper base contexts until a FragmentActivity turns up.
 */
package com.dratetia.libries.clvideolist.helper

import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity

/** Finds the activity behind a view's context (which may be wrapped). */
object ActivityHelper {

    @JvmStatic
    fun findActivity(context: Context?): FragmentActivity? {
        // Stops at the first context that is not a wrapper and returns null. A null context also
        // gives null.
        var c = context
        while (c is ContextWrapper) {
            if (c is FragmentActivity) return c
            c = c.baseContext
        }
        return null
    }

    @JvmStatic
    fun findFragmentActivity(context: Context?): FragmentActivity? = findActivity(context)
}
