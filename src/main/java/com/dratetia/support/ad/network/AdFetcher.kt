/*
 * Fetches an ad JSON document synchronously on whatever thread runs it, expanding short URLs
 * first, and reports the outcome through the main handler. Success needs ret 0 and non-null data;
 * any other response, a null parse or any exception becomes onFailure. Each notification reads the
 * listener only when it runs on the main thread, so after clearListener nothing is delivered.
 */
package com.dratetia.support.ad.network

import http.HttpHelper
import com.dratetia.support.ad.core.AdContext
import com.dratetia.support.ad.model.AdResponse
import com.dratetia.support.ad.utils.ContextUtils
import com.dratetia.support.ad.utils.UrlUtils
import com.dratetia.support.clutils.utils.ResponseUtils
import com.dratetia.support.clutils.utils.ScreenUtils
import okhttp3.Request

class AdFetcher(private val url: String, listener: AdCallback?) : Runnable {

    /**
     * Mutable so clearListener can detach it; posted notifications read it at delivery time.
     */
    private var listener: AdCallback? = listener

    fun clearListener() {
        listener = null
    }

    override fun run() {
        val url = this.url
        // With a blank URL nothing is requested or posted, so the listener is never called.
        if (url.isNotBlank()) {
            try {
                val expandUrl = if (UrlUtils.isShortUrl(url)) UrlUtils.expand(url) else url
                val request = Request.Builder().url(expandUrl)
                        .addHeader("User-Agent", ScreenUtils.getUserAgent(AdContext.instance.context))
                        .addHeader("connection", "close")
                        .build()
                val response = HttpHelper.getOkHttpClient().newCall(request).execute()
                val data = HttpHelper.getGson().fromJson(response.body()?.string(), AdResponse::class.java)
                // When the body parses to null, the fetch counts as failure.
                data?.let {
                    if (it.ret != 0 || it.data == null) {
                        ContextUtils.getMainHandler().post { listener?.onFailure() }
                    } else {
                        ContextUtils.getMainHandler().post(AdSuccessNotifier(data, this))
                    }
                } ?: ContextUtils.getMainHandler().post { listener?.onFailure() }
                ResponseUtils.close(response)
            } catch (e: Exception) {
                ContextUtils.getMainHandler().post { listener?.onFailure() }
            }
        }
    }

    /**
     * Holds the fetcher instead of the listener so a listener cleared before this runs is not
     * called.
     */
    class AdSuccessNotifier(private val response: AdResponse, private val fetcher: AdFetcher) : Runnable {

        override fun run() {
            fetcher.listener?.onSuccess(response.data)
        }
    }
}
