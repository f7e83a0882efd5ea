/*
 * A Glide stream model loader that fetches an image URL with the shared HTTP client from CLData.
 * It passes each raw response to a registered listener before it checks the status.
 * getResourceFetcher makes a new Fetcher for each load. The Fetcher runs the call synchronously,
 * keeps the Call so cancel can stop it and the Response so cleanup can close it, and returns the
 * body stream.
 */
package com.dratetia.libraries.login.network.glide

import com.bumptech.glide.Priority
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.stream.StreamModelLoader
import com.dratetia.support.cldata.CLData

import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

import java.io.IOException
import java.io.InputStream

/**
 * Loads an image URL through the app's HTTP client and hands each response to the listener
 * before the image is read, so a caller can keep what the response set (a captcha's cookie).
 */
class CookieUrlLoader : StreamModelLoader<String> {

    fun interface OnResponseListener {
        fun onResponse(response: Response)
    }

    /**
     * One listener is shared by every fetcher this loader creates, so it must be set before loads
     * start if it is to hear each response.
     */
    private var listener: OnResponseListener? = null

    fun setOnResponseListener(listener: OnResponseListener?) {
        this.listener = listener
    }

    override fun getResourceFetcher(model: String, width: Int, height: Int): DataFetcher<InputStream> {
        return Fetcher(model)
    }

    private inner class Fetcher(private val url: String) : DataFetcher<InputStream> {
        /**
         * Volatile because cancel can come from a different thread than loadData.
         */
        @Volatile
        private var call: Call? = null
        private var response: Response? = null

        @Throws(IOException::class)
        override fun loadData(priority: Priority): InputStream? {
            val newCall = CLData.client().newCall(Request.Builder().url(url).build())
            call = newCall
            // execute blocks until the response arrives. An IOException here propagates to Glide
            // as the failed load.
            val answer = newCall.execute()
            response = answer
            // The listener runs before the status check, so it hears failed responses too.
            listener?.onResponse(answer)
            if (!answer.isSuccessful) {
                throw IOException("Request failed with code: " + answer.code())
            }
            // The stream stays readable until cleanup closes the response. A missing body yields
            // null.
            return answer.body()?.byteStream()
        }

        override fun cleanup() {
            response?.close()
        }

        override fun getId(): String = url

        override fun cancel() {
            call?.cancel()
        }
    }
}
