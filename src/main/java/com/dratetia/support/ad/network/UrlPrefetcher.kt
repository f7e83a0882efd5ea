/*
 * Sends a one-off GET to a URL and discards the response, expanding short URLs first. It uses the
 * given User-Agent or the device default. Nothing is reported back to the caller. Beyond the
 * request, the only side effect is a tracker event when the URL is rejected as malformed.
 */
package com.dratetia.support.ad.network

import http.HttpHelper
import com.dratetia.support.ad.core.AdContext
import com.dratetia.support.ad.utils.UrlUtils
import com.dratetia.support.clutils.utils.ResponseUtils
import com.dratetia.support.clutils.utils.ScreenUtils
import cn.branonex.stats.PageTracker
import okhttp3.Request

class UrlPrefetcher(private val url: String, private val userAgent: String? = null) : Runnable {

    override fun run() {
        // A blank URL returns before any request or report.
        if (url.isBlank()) return
        try {
            val url = this.url
            if (url.isNotBlank()) {
                val expandUrl = if (UrlUtils.isShortUrl(url)) UrlUtils.expand(url) else url
                val request = Request.Builder().url(expandUrl)
                    .addHeader(
                        "User-Agent",
                        if (userAgent.isNullOrEmpty()) ScreenUtils.getUserAgent(
                            AdContext.instance.context
                        ) else userAgent
                    )
                    .addHeader("connection", "close")
                    .build()
                val response = HttpHelper.getOkHttpClient().newCall(request).execute()
                ResponseUtils.close(response)
            }
        } catch (e: Exception) {
            // Report malformed urls, keyed by their first 20 characters
            if (e.message?.contains("unexpected url") == true) {
                val params = HashMap<String, Double>()
                // The key is the URL's first 20 characters, so a 35-character URL is cut to 20 and
                // a 12-character one is used whole; min keeps substring within bounds.
                params[url.substring(0, Math.min(url.length, 20))] = 1.0
                PageTracker.report(AdContext.instance.context, "clmsg_report_error_url", params)
            }
        }

    }

}
