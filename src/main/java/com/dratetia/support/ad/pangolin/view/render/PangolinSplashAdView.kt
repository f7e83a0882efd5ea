/*
 * Shows a Pangolin splash ad, falling back to a plain image splash when the data is not Pangolin
 * data or the SDK returns nothing. loadAd remembers the data in pendingAd and starts a splash load
 * sized adWidth by adHeight. SplashLoadListener then swaps the SDK splash view into the container,
 * marks the data handled and wires the click, show and download callbacks. onAdReady later shows
 * pendingAd if nothing has been shown yet, and renderSplashImage is the shared failure path that
 * reports the failure and either loads the image URL or asks an ImageAdFallback container for ads.
 */
package com.dratetia.support.ad.pangolin.view.render

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.bykv.vk.openvk.TTAppDownloadListener
import com.bykv.vk.openvk.TTSphObject
import com.dratetia.support.ad.core.AdContext
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.event.AdEventLogger
import com.dratetia.support.ad.fallback.ImageAdFallback
import com.dratetia.support.ad.pangolin.R
import com.dratetia.support.ad.pangolin.callback.PangolinSplashLoadListener
import com.dratetia.support.ad.pangolin.data.PangolinAdData
import com.dratetia.support.ad.pangolin.data.PangolinAdLoader
import com.dratetia.support.ad.pangolin.utils.PangolinContextUtils
import com.dratetia.support.ad.utils.AdReportUtils
import com.dratetia.support.ad.utils.SplashStatReporter
import com.dratetia.support.ad.view.AdImageWrapperView
import com.dratetia.support.ad.view.AdViewContainer
import com.dratetia.support.ad.view.renderer.BaseSplashRenderer
import g.b.a.i
import g.b.a.k

/**
 * 穿山甲开屏
 *
 * @property adWidth Int
 * @property adHeight Int
 */
class PangolinSplashAdView(private val adWidth: Int, private val adHeight: Int) : BaseSplashRenderer() {

    /**
     * This flag is shared by every SplashDownloadListener this renderer creates and is only ever
     * set to true, so onDownloadStarted fires at most once per renderer instance.
     */
    private var downloadStarted: Boolean = false

    /**
     * Set only for Pangolin data in loadAd; it stays null otherwise, which makes onAdReady a
     * no-op.
     */
    private var pendingAd: PangolinAdData? = null

    override val layoutId: Int = R.layout.clad_pangolin_splash_provider


    override fun isSupported(data: AdData): Boolean {
        return data is PangolinAdData
    }

    override fun loadAd(container: AdViewContainer, data: AdData) {
        if (data is PangolinAdData) {
            pendingAd = data
            AdEventLogger.log(
                AdContext.getInstance().application, "bu_splash",
                "头条需要请求_${data.id}"
            )
            AdReportUtils.reportRequest(data)
            PangolinAdLoader.loadSplashAd(
                container.context, data, adWidth, adHeight, SplashLoadListener(data, container)
            )
        } else {
            // Non-Pangolin data skips the SDK and goes straight to the image fallback.
            renderSplashImage(container, data)
        }
    }

    override fun onAdAttached(container: AdViewContainer, data: AdData) {}

    /**
     * Acts only while isAdShown is false, so a ready signal after the splash is already showing
     * does not show it again.
     */
    override fun onAdReady(container: AdViewContainer, data: AdData) {
        if (!isAdShown) {
            pendingAd?.run { show(container) }
        }
    }

    private fun renderSplashImage(container: AdViewContainer, data: AdData) {
        if (PangolinContextUtils.isInvalid(container.context)) {
            return
        }
        AdEventLogger.log(
            AdContext.getInstance().application, "bu_splash",
            "头条开屏view创建失败_${data.id}"
        )
        AdReportUtils.reportResult(data, false)
        // A supplied pre-fallback action replaces the image fallback entirely, after the failure
        // has already been logged and reported.
        if (preFallbackAction() != null) {
            preFallbackAction()?.invoke()
            return
        }
        val context = container.context
        if (context == null || PangolinContextUtils.isInvalid(context)) {
            return
        }
        container.removeAllViews()

        (data as? PangolinAdData)?.run {
            // Marks the data as not handled by the SDK splash, the opposite of what
            // onSplashAdLoaded sets on success.
            setSplashHandled(false)
        }

        // With no image URL there is nothing to draw: a container that implements ImageAdFallback
        // is asked for ads with this data's id; otherwise the container stays empty after
        // removeAllViews.
        if (data.imageUrl.isNullOrEmpty()) {
            (container as? ImageAdFallback)?.run {
                requestAds(arrayOf(data.id), null, null)
            }
            return
        }
        setImageMode(false)
        // Inflating with the container as root adds the image layout to the container and returns
        // the container, so the lookups below search inside it.
        val view = LayoutInflater.from(container.context)
            .inflate(R.layout.clad_pangolin_splash_image, container)
        val adImage: AdImageWrapperView = view.findViewById(R.id.clad_splash_image_wrapper)
        val ad: ImageView = view.findViewById(R.id.clad_splash_image)
        adImage.setTitle(3, data)
        val request = i.d(view.context).a(data.imageUrl)
        request.a_6(k.HIGH)
        request.a_12(true)
        request.a_11(g.b.a.p.i.b.SOURCE)
        request.a_5(0.1f)
        request.a(ad)
        // The image path also attaches the container and reports onAdShown, so callers see a shown
        // ad whether it came from the SDK or from the image.
        data.attachContainer(container)
        container.stateListener?.onAdShown(data)
    }

    inner class SplashLoadListener(
        private val data: PangolinAdData,
        private val container: AdViewContainer
    ) :
        PangolinSplashLoadListener {

        inner class SplashDownloadListener : TTAppDownloadListener {
            override fun onIdle() {}

            override fun onDownloadFailed(
                totalBytes: Long,
                currBytes: Long,
                fileName: String?,
                appName: String?
            ) {
            }

            override fun onInstalled(fileName: String?, appName: String?) {}

            override fun onDownloadPaused(
                totalBytes: Long,
                currBytes: Long,
                fileName: String?,
                appName: String?
            ) {
            }

            override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {}

            override fun onDownloadActive(
                totalBytes: Long,
                currBytes: Long,
                fileName: String?,
                appName: String?
            ) {
                // Download progress is ignored apart from the first active callback, which becomes
                // a single onDownloadStarted.
                if (!downloadStarted) {
                    container.stateListener?.onDownloadStarted()
                    downloadStarted = true
                }
            }
        }

        inner class SplashInteractionListener : TTSphObject.VfInteractionListener {

            override fun onClicked(view: View?, type: Int) {
                AdEventLogger.log(
                    AdContext.getInstance().application, "bu_splash",
                    "头条回调点击_${data.id}"
                )
                //点击消息回调给上层
                container.stateListener?.onAdClicked(data)
                // The order on click is to notify the state listener first, then let the data
                // handle the click, then report it with clickReportId.
                data.onClick(container)
                //上报点击
                SplashStatReporter.reportClick(data.id, data.clickReportId)
            }

            override fun onShow(view: View?, type: Int) {
                AdEventLogger.log(
                    AdContext.getInstance().application, "bu_splash",
                    "头条回调曝光_${data.id}"
                )
                // onAdShown is not called here because onSplashAdLoaded already announced the ad
                // when it inserted the view.
                data.onShow(container)
                //上报曝光
                SplashStatReporter.reportShow(container, data.showReportId)
            }

            override fun onSkip() {
                AdEventLogger.log(
                    AdContext.getInstance().application, "bu_splash",
                    "头条跳过_${data.id}"
                )
            }

            override fun onTimeOver() {}
        }


        override fun onSplashAdLoaded(ads: Map<String, TTSphObject>) {
            // Only the entry keyed by this data's codeId counts; a missing entry leads to the
            // image fallback.
            val sphObject = ads[data.codeId]
            sphObject?.run {
                AdEventLogger.log(
                    AdContext.getInstance().application, "bu_splash",
                    "头条开始请求_${data.id}"
                )
                AdReportUtils.reportResult(data, true)
                val view = splashView
                // The container is cleared before the SDK view is added, so the splash view is the
                // only child left inside it.
                container.removeAllViews()
                container.addView(view)
                data.setSplashHandled(true)
                container.stateListener?.onAdShown(data)
                setNotAllowSdkCountdown()
                //设置SplashView的交互监听器
                setSplashInteractionListener(SplashInteractionListener())
                //下载相关
                setDownloadListener(SplashDownloadListener())
            } ?: run {
                //加载失败逻辑
                renderSplashImage(container, data)
            }
        }
    }
}
