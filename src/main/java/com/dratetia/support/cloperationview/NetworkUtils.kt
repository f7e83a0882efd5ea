package com.dratetia.support.cloperationview

import android.content.Context

/**
 * The checks the operation views make before showing an operation.
 */
object NetworkUtils {
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean =
        com.dratetia.support.clutils.utils.NetworkUtils.isNetworkAvailable(context)

    @JvmStatic
    fun getImageSize(url: String?): ImageSize = ImageSizeUtils.getSize(url)
}
