package com.dratetia.libraries.clinfo.utils

import android.content.Context

/** Opens a link of the information pages (an in-app scheme, or a web page in the app's browser). */
object LinkUtils {
    @JvmStatic
    fun openUrl(context: Context, url: String?) {
        if (url.isNullOrEmpty()) return
        ClinfoUtils.openUrl(context, url)
    }
}
