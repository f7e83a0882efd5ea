package com.dratetia.support.ad.pangolin.utils

import android.content.Context
import com.dratetia.support.ad.utils.ContextUtils

/**
 * Whether the screen a Pangle ad would be shown on is gone.
 */
object PangolinContextUtils {
    @JvmStatic
    fun isInvalid(context: Context?): Boolean = ContextUtils.isDestroyed(context)
}
