/*
 * Each load builds a fresh SDK loader from the given context, logs any SDK error to the ad event
 * log, and posts every answer to the main handler, so listeners run on the UI thread. On an error
 * the listener hears onError first and then an empty map. A listener that only handles the loaded
 * callback still learns that nothing came. Express answers are keyed by each ad's own code id; a
 * splash answer holds at most one ad, under the requested code id.
 */
package com.dratetia.support.ad.pangolin.data

import android.content.Context
import com.bykv.vk.openvk.TTNtExpressObject
import com.bykv.vk.openvk.TTSphObject
import com.bykv.vk.openvk.TTVfNative
import com.bykv.vk.openvk.TTVfSdk
import com.dratetia.support.ad.event.AdEventLogger
import com.dratetia.support.ad.pangolin.callback.CommonBinder
import com.dratetia.support.ad.pangolin.callback.PangolinSplashLoadListener
import com.dratetia.support.ad.utils.ContextUtils

/**
 * Requests Pangle ads for a slot's code id and answers on the main thread with the ads by code id;
 * an SDK error answers with none (after onError), so the slot falls back.
 */
object PangolinAdLoader {
    /**
     * Handed to the SDK with the splash request; when the SDK reports the timeout, onTimeout
     * answers with an empty map and no onError.
     */
    private const val SPLASH_TIMEOUT_MILLIS = 3000

    @JvmStatic
    fun loadExpressAd(context: Context, data: PangolinAdData, widthDp: Number, heightDp: Number, listener: CommonBinder) {
        // A null code id is requested and logged as an empty string rather than null.
        val codeId = data.codeId.orEmpty()
        TTVfSdk.getVfManager().createVfNative(context)
            .loadNtExpressVn(codeId, widthDp.toFloat(), heightDp.toFloat(), object : TTVfNative.NtExpressListener {
                override fun onError(code: Int, message: String?) {
                    AdEventLogger.log("pangolin express error", codeId, code, message)
                    ContextUtils.getMainHandler().post {
                        listener.onError(code, message)
                        // Sent after onError in the same posted task, so the fallback runs after
                        // the error is seen.
                        listener.onExpressAdsLoaded(emptyMap())
                    }
                }

                override fun onNtExpressVnLoad(ads: List<TTNtExpressObject>) {
                    // associateBy keeps the last ad per key: ads a (code id "x") and b (none)
                    // requested under "y" give {"x": a, "y": b}, while two ads both lacking a code
                    // id leave only the later one.
                    val byCode = ads.associateBy { it.codeId ?: codeId }
                    ContextUtils.getMainHandler().post { listener.onExpressAdsLoaded(byCode) }
                }
            })
    }

    @JvmStatic
    fun loadSplashAd(context: Context, data: PangolinAdData, widthPx: Int, heightPx: Int, listener: PangolinSplashLoadListener) {
        val codeId = data.codeId.orEmpty()
        TTVfSdk.getVfManager().createVfNative(context)
            .loadSphVs(codeId, widthPx, heightPx, object : TTVfNative.SphListener {
                override fun onError(code: Int, message: String?) {
                    AdEventLogger.log("pangolin splash error", codeId, code, message)
                    ContextUtils.getMainHandler().post {
                        listener.onError(code, message)
                        listener.onSplashAdLoaded(emptyMap())
                    }
                }

                override fun onTimeout() {
                    // A timeout is not reported through onError; the listener only gets the empty
                    // map.
                    ContextUtils.getMainHandler().post { listener.onSplashAdLoaded(emptyMap()) }
                }

                override fun onSphLoad(ad: TTSphObject) {
                    // The SDK hands a single splash ad, stored under the code id this request
                    // used.
                    ContextUtils.getMainHandler().post { listener.onSplashAdLoaded(mapOf(codeId to ad)) }
                }
            }, SPLASH_TIMEOUT_MILLIS)
    }
}
