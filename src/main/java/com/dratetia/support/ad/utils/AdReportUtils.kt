package com.dratetia.support.ad.utils

import com.dratetia.support.ad.event.AdEventLogger

/**
 * Records the requests and results of SDK ad slots in the ad event log.
 */
object AdReportUtils {
    @JvmStatic
    fun reportRequest(data: Any?) {
        AdEventLogger.log("request", data)
    }

    @JvmStatic
    fun reportResult(data: Any?, success: Boolean) {
        AdEventLogger.log("result", data, success)
    }
}
