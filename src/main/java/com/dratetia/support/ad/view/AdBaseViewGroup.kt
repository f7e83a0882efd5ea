/*
 * Base class for ad containers that load ads by id and keep them in the shared ads list, driven by
 * lifecycle callbacks. A full load replaces the list, and later responses merge into it by id.
 * Each result is filtered, passed to the subclass hooks and followed by a visibility check. Failed
 * loads are retried up to a configured limit, a finished countdown refreshes that one ad, and
 * onPause reloads an empty container once the reload interval has passed. Layout attributes set
 * scale, filtering, forced display, auto-refresh and ids.
 */
package com.dratetia.support.ad.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes
import androidx.lifecycle.Lifecycle
import com.dratetia.support.ad.R
import com.dratetia.support.ad.config.AdLoadConfig
import com.dratetia.support.ad.core.AdContext
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.AdType
import com.dratetia.support.ad.utils.ContextUtils
import com.dratetia.support.ad.lifecycle.AdLifecycleListener
import org.jetbrains.annotations.Nullable

abstract class AdBaseViewGroup @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : AdLoaderViewContainer(
    context, attrs, defStyleAttr
), AdLifecycleListener {
    /**
     * True until a full load succeeds. It decides between replacing and merging in onAdsReceived,
     * and onResume skips refiltering while it is set.
     */
    protected var loadingAll = true

    var filterAd = false
    var autoRefresh = true

    /**
     * Setting non-empty ids reloads at once only when the lifecycle is active, at least CREATED
     * and not in edit mode. onCreate also reloads when ids are already set.
     */
    override var ids = arrayOf<String>()
        set(value) {
            field = value
            if (value.isNotEmpty()) {
                if (isLifecycleActive() && lifecycleBinder.isAtLeast(Lifecycle.State.CREATED) && !isInEditMode) {
                    reloadAds()
                }
            }
        }

    //记录轮询在创建过程中遇到过服务失败的次数，如果超过配置的最大次数，则取消渲染控件
    private var retryCount: Int = 0
    /**
     * Time of the last full load, which onPause compares with the reload interval. It starts at
     * zero, so before any full load the elapsed time is the whole current clock value.
     */
    private var lastLoadTime: Long = 0

    init {
        context.obtainStyledAttributes(attrs, R.styleable.AdBaseViewGroup)
            .let { typedArray ->
                val scaleFloat = typedArray.getFloat(R.styleable.AdBaseViewGroup_scale, 0f)
                scale = if (scaleFloat < 0 || scaleFloat > 1) 1f else scaleFloat

                // Clamps scale into 0..1, so -0.5 becomes 0 and 1.5 becomes 1.
                scale = when {
                    scaleFloat < 0 -> 0f
                    scaleFloat > 1 -> 1f
                    else -> scaleFloat
                }
                filterAd =
                    typedArray.getBoolean(R.styleable.AdBaseViewGroup_filterAd, false)
                forceShow =
                    typedArray.getBoolean(R.styleable.AdBaseViewGroup_forceShow, false)

                autoRefresh =
                    typedArray.getBoolean(R.styleable.AdBaseViewGroup_autoRefresh, true)

                typedArray.getString(R.styleable.AdBaseViewGroup_adIds)?.let {
                    ids = ContextUtils.parseIds(it)
                }

                typedArray.recycle()
            }
    }

    /**
     * Results that arrive after the context is destroyed are dropped. In merge mode, an ad whose
     * id is already held replaces the old entry in place and the rest are appended, so holding A,B
     * and receiving B',C gives A,B',C.
     */
    override fun onAdsReceived(ad: List<AdData>) {
        context?.takeIf { !ContextUtils.isDestroyed(it) } ?: return

        stateListener?.onLoadSuccess()

        if (loadingAll) {
            ads.clear()
            ads.addAll(ad)
            lastLoadTime = System.currentTimeMillis()
            loadingAll = false
            filterAds()
            onFirstAdsLoaded()
            onAdsChanged()
            retryCount = 0
        } else {
            for (a in ad) {
                val index = ads.indexOfFirst { it.id == a.id }
                if (index >= 0) {
                    ads[index] = a
                } else {
                    ads.add(a)
                }
            }
            filterAds()
            onAdsLoaded(ad)
        }

        onScreenDetector.checkVisibility()
    }

    /**
     * 增量加载广告的通知
     * @param adData List<AdData> 加载返回的广告数据
     */
    protected open fun onAdsLoaded(adData: List<AdData>) {
    }

    /**
     * 加载首组广告数据的通知
     */
    protected open fun onFirstAdsLoaded() {

    }

    /**
     * 广告数据发生变化的通知
     */
    protected open fun onAdsChanged() {

    }

    override fun onAdClicked() {
        context?.takeIf { !ContextUtils.isDestroyed(it) }
            ?: return
        stateListener?.onAdClick()
    }

    /**
     * Unless forceShow is set, removes every entry of type AdType.Ad when the view's filterAd flag
     * or the global checker asks for it. Returns true if the list ends up empty.
     */
    protected open fun filterAds(): Boolean {
        if (ads.isNotEmpty()) {
            if (!forceShow) {
                if (filterAd || AdContext.getInstance().filterAdChecker().invoke()) {
                    val iterator = ads.listIterator()
                    while (iterator.hasNext()) {
                        iterator.next().run {
                            if (type() == AdType.Ad) {
                                iterator.remove()
                                return@run
                            }
                        }
                    }
                }
            }
        }
        return ads.isEmpty()
    }

    override fun updateVisibility() {
        if (ads.isEmpty()) {
            if (visibility == View.VISIBLE) {
                visibility = View.GONE
            }
        }
    }

    override fun stopTracking() {
        counter.stop()
    }

    @Nullable
    override fun getCurrentAd(): AdData? {
        return if (ads.isNotEmpty()) ads[0] else null
    }

    override fun reloadAds() {
        stateListener?.onLoadStart()
        super.reloadAds()
    }

    override fun onCreate() {
        super.onCreate()
        if (ids.isNotEmpty()) {
            reloadAds()
        }
    }

    /**
     * Schedules a full reload 200 ms later when ids exist, no ads are held and the reload interval
     * has passed. loadingAll is set so the result replaces the list.
     */
    override fun onPause() {
        super.onPause()
        if (ids.isNotEmpty() && ads.isEmpty()
            && System.currentTimeMillis() - lastLoadTime > AdLoadConfig.getReloadInterval()
        ) {
            postDelayed({
                loadingAll = true
                reloadAds()
            }, 200)
        }
    }

    /**
     * Refilters on resume, because the global checker's answer can change between calls. If
     * nothing remains the container is torn down, and subclasses are told only when the count
     * changed.
     */
    override fun onResume() {

        if (!loadingAll) {
            val oldAdSize = ads.size
            if (filterAds()) {
                destroyAds()
            } else if (oldAdSize != ads.size) {
                onAdsChanged()
            }
        }
    }

    /**
     * Tears down in order: tracking stops, the emptied list reaches subclasses, the view hides,
     * and only then is the lifecycle unbound.
     */
    open fun destroyAds() {
        stopTracking()
        ads.clear()
        onAdsChanged()
        visibility = View.GONE
        onDestroy()
        lifecycleBinder.unbind()
    }

    override fun onLoadFailed(ids: Array<String>, errorCode: String?, message: Throwable?) {
        context?.takeIf { !ContextUtils.isDestroyed(it) }
            ?: return
        stateListener?.onLoadFail()
        // Retries while retryCount is at most the configured maximum, so a maximum of 2 allows
        // three retries (counts 0, 1 and 2). After that the container hides if it still holds no
        // ads. The count resets only after a full load succeeds.
        if (retryCount <= AdLoadConfig.getMaxRetryCount()) {
            retryCount++
            loadAds(ids)
        } else {
            if (ads.isEmpty()) {
                visibility = View.GONE
            }
        }
    }

    /**
     * Reloads only the id whose countdown ended, and only when autoRefresh is on.
     */
    override fun onCountDownFinished(id: String) {
        if (autoRefresh) {
            loadAds(arrayOf(id))
        }
    }
}
