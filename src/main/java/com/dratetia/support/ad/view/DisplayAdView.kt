/*
 * Abstract ad view that reads scale and forceShow from XML and keeps its ads in adList. It shows
 * itself only while that list is non-empty and lifecycleBinder is active. On each resume it
 * removes ads of type AdType.Ad.AD_TYPE when the hide check asks for it and forceShow is off. It
 * then clears itself if nothing is left, or calls onAdsChanged if the list got shorter.
 */
package com.dratetia.support.ad.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import com.dratetia.support.ad.R
import com.dratetia.support.ad.core.AdContext
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.AdType
import com.dratetia.support.ad.lifecycle.AdLifecycleListener

/**
 * <h1>广告展示View</h1>
 */
abstract class DisplayAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : AdViewContainer(context, attrs, defStyleAttr), AdLifecycleListener {

    /**
     * 是否强制显示广告。忽略审核广告控制
     */
    var forceShow = false
    protected var adList: MutableList<AdData> = mutableListOf()

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.DisplayAdView, defStyleAttr, 0)
        val scale = array.getFloat(R.styleable.DisplayAdView_scale, 0f)
        // The value is kept between 0 and 1, so 1.5 becomes 1 and -0.2 becomes 0, which turns
        // scaling off.
        this.scale = if (scale < 0) 0f else if (scale > 1) 1f else scale
        forceShow = array.getBoolean(R.styleable.DisplayAdView_forceShow, false)
        array.recycle()
    }

    override fun updateVisibility() {
        if (adList.isEmpty() || !lifecycleBinder.isActive()) {
            if (visibility == VISIBLE) visibility = GONE
        } else {
            if (visibility == GONE) visibility = VISIBLE
        }
    }

    override fun stopTracking() {
        // 此View不需要处理停止回调
    }

    open fun clearAds() {
        stopTracking()
        adList.clear()
        visibility = GONE
    }

    protected abstract fun onAdsChanged()

    /**
     * @return 广告数据是否为空
     */
    protected fun filterAds(): Boolean {
        // hideAdsCheck() returns a function, which is then called. The check is skipped when the
        // list is empty or forceShow is set.
        if (adList.isNotEmpty() && !forceShow && AdContext.instance.hideAdsCheck()()) {
            // Items are removed through the iterator so that removing during the loop does not
            // throw ConcurrentModificationException.
            val iterator = adList.listIterator()
            while (iterator.hasNext()) {
                if (iterator.next().type == AdType.Ad.AD_TYPE) {
                    iterator.remove()
                }
            }
        }
        return adList.isEmpty()
    }

    override fun onResume() {
        super.onResume()
        // The size before filtering tells whether anything was removed. Going from 3 to 1 ads
        // calls onAdsChanged, while 3 to 3 does nothing.
        val size = adList.size
        if (filterAds()) {
            clearAds()
        } else {
            if (size != adList.size) {
                onAdsChanged()
            }
        }
    }
}
