package com.dratetia.support.ad.utils

import android.view.View
import com.dratetia.support.ad.event.AdEventLogger

/**
 * Records the splash ad's show and click, under the report ids the ad server gave, in the ad event
 * log.
 */
object SplashStatReporter {
    @JvmStatic
    fun reportShow(container: View?, reportId: String?) {
        AdEventLogger.log("splash show", reportId)
    }

    @JvmStatic
    fun reportClick(adId: String?, reportId: String?) {
        AdEventLogger.log("splash click", adId, reportId)
    }
}
