/*
 * Renders a Pangolin express feed ad inside an AdViewContainer, with subclasses supplying the
 * fallback view and optionally a wrapper view and an ad width. bindAd stores the data, then
 * renderAd logs and reports a request and asks PangolinAdLoader for an express ad, passing an
 * ExpressLoadListener. When ads arrive, the listener takes the one keyed by the data's codeId,
 * keeps it in mNativeExpressAD, attaches an interaction listener and calls render. A successful
 * render with a non-empty view replaces the FrameLayout's children, while a missing ad or a failed
 * or zero-size render goes through showFallback.
 */
package com.dratetia.support.ad.pangolin.view.render

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bykv.vk.openvk.TTNtExpressObject
import com.dratetia.support.ad.core.AdContext
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.event.AdEventLogger
import com.dratetia.support.ad.pangolin.R
import com.dratetia.support.ad.pangolin.callback.CommonBinder
import com.dratetia.support.ad.pangolin.data.PangolinAdData
import com.dratetia.support.ad.pangolin.data.PangolinAdLoader
import com.dratetia.support.ad.pangolin.utils.PangolinContextUtils
import com.dratetia.support.ad.utils.AdReportUtils
import com.dratetia.support.ad.view.AdViewContainer
import com.dratetia.support.ad.view.SimpleAdStateListener
import com.dratetia.support.ad.view.renderer.BaseAdRenderer
import com.dratetia.support.clutils.utils.ActivityUtils
import com.dratetia.support.clutils.utils.DensityUtils

/**
 * 穿山甲信息流广告渲染器
 *
 */
abstract class PangolinExpressAdView : BaseAdRenderer() {

    private var ad: AdData? = null

    override val layoutId: Int = R.layout.clad_pangolin_container

    private var mNativeExpressAD: TTNtExpressObject? = null

    /**
     * Releases the SDK object kept by onExpressAdsLoaded; nothing is released if no ad was loaded.
     */
    override fun onDestroy() {
        super.onDestroy()
        mNativeExpressAD?.destroy()
    }

    protected fun getAd(): AdData? {
        return ad
    }

    /**
     * The data is stored even when it is not a PangolinAdData; the return value only tells the
     * caller whether this renderer can handle it.
     */
    override fun bindAd(data: AdData): Boolean {
        this.ad = data
        return data is PangolinAdData
    }

    override fun renderAd(container: AdViewContainer, parent: View, data: AdData) {
        val adContainer = parent.findViewById<FrameLayout>(R.id.clad_gdt_container)
        val context = container.context
        // A positive getAdWidth override wins; the default of -1 falls through to the screen width
        // in pixels passed through DensityUtils.px2dp. Only the width is computed, and the loader
        // gets 0f as the height.
        val adWidth = if (getAdWidth(context) > 0) getAdWidth(context)
        else DensityUtils.px2dp(context.resources.displayMetrics.widthPixels)
        // Non-Pangolin data makes this method a no-op: no request, no fallback and no state
        // change.
        if (data is PangolinAdData) {
            AdEventLogger.log(
                AdContext.getInstance().application, "ads_sdk_event",
                "头条开始请求_${data.id}"
            )
            AdReportUtils.reportRequest(data)
            val loader = PangolinAdLoader
            loader.loadExpressAd(context, data, adWidth, 0f, ExpressLoadListener(container, data, adContainer))
        }
    }

    open fun getAdWidth(context: Context): Float {
        return -1f
    }

    /**
     * 展示兜底 view
     * @param adContainer AdViewContainer
     * @param parent ViewGroup
     * @param adData PangolinAdData
     */
    fun showFallback(adContainer: AdViewContainer, parent: ViewGroup, adData: PangolinAdData) {
        // Returns before logging or reporting when PangolinContextUtils rejects the container's
        // context, so no failure report is made in that case.
        if (PangolinContextUtils.isInvalid(adContainer.context)) {
            return
        }
        AdEventLogger.log(
            AdContext.getInstance().application, "ads_sdk_event",
            "头条SDK返回失败_${adData.id}"
        )
        AdReportUtils.reportResult(adData, false)
        // A supplied pre-fallback action replaces the whole fallback: the view is not built,
        // attached or announced as shown.
        if (preFallbackAction() != null) {
            preFallbackAction()?.invoke()
            return
        }
        val postAction = postFallbackAction()
        postAction?.invoke()
        // The order is to attach and announce onAdShown first, then build and insert the view,
        // then signal onRendered.
        adData.attachContainer(adContainer)
        adContainer.stateListener?.onAdShown(adData)
        val fallbackView = createView(adContainer, parent, adData)
        // An Android View can have only one parent, and addView throws if it already has one, so a
        // reused fallback view is detached first.
        if (fallbackView.parent != null) {
            val viewParent = fallbackView.parent as ViewGroup
            viewParent.removeView(fallbackView)
        }
        parent.removeAllViews()
        parent.addView(fallbackView)
        (adContainer.stateListener as? SimpleAdStateListener)?.onRendered()
    }

    abstract fun createView(adContainer: AdViewContainer, parent: ViewGroup, adData: PangolinAdData): View

    /**
     * 将Express View通过其他View包装后用于展示。
     * @param raw View? 原始View
     * @return View? 包装后用于展示的View
     */
    open fun wrapView(raw: View?): View? = raw

    /**
     * Handles the loader's result for one request and keeps that request's container, data and
     * target FrameLayout for every later SDK callback.
     */
    internal inner class ExpressLoadListener(
        private val adContainer: AdViewContainer,
        private val adData: PangolinAdData,
        private val parent: FrameLayout
    ) : CommonBinder {

        inner class ExpressInteractionListener : TTNtExpressObject.ExpressNtInteractionListener {

            override fun onClicked(view: View?, type: Int) {
                AdEventLogger.log(
                    AdContext.getInstance().application, "ads_sdk_event",
                    "头条_点击_${adData.id}"
                )
                // 点击
                adData.onClick(adContainer)
                adContainer.stateListener?.onAdClicked(adData)
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                AdEventLogger.log(
                    AdContext.getInstance().application, "ads_sdk_event",
                    "头条SDK渲染失败code:${code}_${adData.id}"
                )
                showFallback(adContainer, parent, adData)
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                // Success is reported before the size check, so a view with zero width or height
                // is reported as a success here and then as a failure inside showFallback.
                AdReportUtils.reportResult(adData, true)
                if (view != null && width > 0 && height > 0) {
                    val postAction = postFallbackAction()
                    postAction?.invoke()

                    // 渲染成功
                    adContainer.setOnClickListener(null)
                    // wrapView returns its argument unless a subclass overrides it, so by default
                    // the SDK view is inserted as is.
                    val glView = wrapView(view)
                    parent.removeAllViews()
                    parent.addView(glView)
                    (adContainer.stateListener as? SimpleAdStateListener)?.onRendered()
                } else {
                    showFallback(adContainer, parent, adData)
                }
            }

            override fun onShow(view: View?, type: Int) {
                AdEventLogger.log(
                    AdContext.getInstance().application, "ads_sdk_event",
                    "头条_曝光_${adData.id}"
                )
                adData.onShow(adContainer)
                // 广告展示
                adContainer.stateListener?.onAdShown(adData)
            }
        }

        override fun onExpressAdsLoaded(ads: Map<String, TTNtExpressObject>) {
            // If the hosting activity is already destroyed, the result is dropped without a
            // fallback or report, and the container stays as it was.
            if (!ActivityUtils.isDestroyed(adContainer.context)) {
                mNativeExpressAD = ads[adData.codeId]
                if (mNativeExpressAD != null) {
                    // 仅识别 2~5 的交互类型，其余记为 -1
                    val interactionType = when (mNativeExpressAD?.interactionType) {
                        2 -> {
                            2
                        }
                        3 -> {
                            3
                        }
                        4 -> {
                            4
                        }
                        5 -> {
                            5
                        }
                        else -> -1
                    }
                    setInteractionType(interactionType)
                    setAdStatus(1)
                    AdEventLogger.log(
                        AdContext.getInstance().application, "ads_info_event",
                        "头条_信息流_${mNativeExpressAD?.interactionType}_${adData.id}"
                    )
                    AdEventLogger.log(
                        AdContext.getInstance().application, "ads_sdk_event",
                        "头条类型_${mNativeExpressAD?.interactionType}_${adData.id}"
                    )
                    // The interaction listener is set before render so that the render success or
                    // failure callbacks reach ExpressInteractionListener.
                    mNativeExpressAD?.setExpressInteractionListener(ExpressInteractionListener())
                    mNativeExpressAD?.render()
                } else {
                    showFallback(adContainer, parent, adData)
                }
            }
        }
    }
}
