/*
 * Adds a width suffix to resizable image urls, picking the size from the screen width. Other urls
 * and null pass through unchanged.
 */
package com.dratetia.libraries.clinfo.utils

import com.dratetia.support.clutils.helper.ImageUrlHelper

object ImageUrls {
    fun resolveImageUrl(source: String?): String? {
        if (source != null) {
            if (ImageUrlHelper.isResizable(source)) {
                return appendSizeSuffix(ClinfoUtils.getDefaultSize(), source)
            }
        }
        return source
    }

    private fun appendSizeSuffix(screenWidth: Int, source: String): String {
        var result = source
        if (ImageUrlHelper.isResizable(source)) {
            // Widths above 500 get the 640 suffix, so a 1080-wide screen yields source +
            // "_640_0_x.jpg". Widths of 500 or less get 320.
            if (screenWidth > 500) {
                result = source + "_640_0_x.jpg"
            } else {
                result = source + "_320_0_x.jpg"
            }
        }
        return result
    }

}
