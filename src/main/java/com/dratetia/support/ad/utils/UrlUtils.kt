package com.dratetia.support.ad.utils

import java.net.HttpURLConnection
import java.net.URL

/**
 * Short links of ad landing pages: recognised by their short path and expanded by following the
 * redirect.
 */
object UrlUtils {
    private val shortUrl = Regex("^https?://[^/]+/[A-Za-z0-9]{4,10}/?$")

    @JvmStatic
    fun isShortUrl(url: String?): Boolean = url != null && shortUrl.matches(url)

    /** The address a short link redirects to, or the link itself when it does not redirect. */
    @JvmStatic
    fun expand(url: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        return try {
            connection.instanceFollowRedirects = false
            connection.connectTimeout = 5_000
            connection.readTimeout = 5_000
            val location = connection.getHeaderField("Location")
            if (connection.responseCode in 300..399 && !location.isNullOrBlank()) location else url
        } finally {
            connection.disconnect()
        }
    }
}
