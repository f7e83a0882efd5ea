package com.dratetia.support.ad.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment

/**
 * Checks whether the screen behind a context or fragment is gone, and the main-thread handler.
 */
object ContextUtils {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun getMainHandler(): Handler = handler

    @JvmStatic
    fun findActivity(context: Context?): Activity? {
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) {
                return current
            }
            current = current.baseContext
        }
        return null
    }

    @JvmStatic
    fun isActivityFinished(activity: Activity?): Boolean = activity == null || activity.isFinishing

    @JvmStatic
    fun isActivityDead(activity: Activity?): Boolean =
        activity == null || activity.isFinishing || activity.isDestroyed

    /** True when the context's activity is finishing or destroyed; a non-activity context lives on. */
    @JvmStatic
    fun isDestroyed(context: Context?): Boolean {
        if (context == null) {
            return true
        }
        val activity = findActivity(context) ?: return false
        return isActivityDead(activity)
    }

    @JvmStatic
    fun isContextDead(context: Context?): Boolean = isDestroyed(context)

    @JvmStatic
    fun isInvalid(context: Context?): Boolean = isDestroyed(context)

    @JvmStatic
    fun isFragmentDead(fragment: Fragment?): Boolean =
        fragment == null || !fragment.isAdded || fragment.isDetached || isActivityDead(fragment.activity)

    /** Ad slot ids written as "1,2, 3" in a layout. */
    @JvmStatic
    fun parseIds(ids: String): Array<String> =
        ids.split(',').map { it.trim() }.filter { it.isNotEmpty() }.toTypedArray()
}
