/*
 * Shows ads as a swipeable banner: an AdAdapter holds the ads, AdBannerViewPagerAdapter maps pager
 * items to ad indexes, and an InfiniteIconPageIndicator follows the pager. A self-reposting
 * Runnable advances one page every 5123 ms while more than one ad exists. Touch down cancels it,
 * and move or cancel reschedules it. Exposure is reported only while the view is on screen.
 */
package com.dratetia.support.ad.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.AttrRes
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager
import com.dratetia.support.ad.R
import com.dratetia.support.ad.adapter.AdAdapter
import com.dratetia.support.ad.adapter.AdAdapterListener
import com.dratetia.support.ad.adapter.AdBannerViewPagerAdapter
import com.dratetia.support.ad.adapter.DefaultAdAdapter
import com.dratetia.support.ad.data.AdData
import com.viewpagerindicator.InfiniteIconPageIndicator

/**
 * 采用 viewpager 以及 viewpageIndicator 的广告展示控件
 * autoScrollTask 使 viewpager 按一定的间隔无缝滚动
 */
class DisplayBannerAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : DisplayAdView(context, attrs, defStyleAttr) {

    /**
     * Moves adapterListener from the old adapter to the new one and repoints pagerAdapter, so load
     * callbacks and paging follow the new adapter.
     */
    var adapter: AdAdapter = DefaultAdAdapter(this)
        set(value) {
            field.unregisterListener(adapterListener)
            field = value
            field.registerListener(adapterListener)
            pagerAdapter.setAdAdapter(field)
        }

    /**
     * A fresh copy, so callers cannot change adList through it.
     */
    val ads: List<AdData>
        get() = adList.toList()

    override fun getCurrentAd(): AdData? =
        adapter.getAd(pagerAdapter.getRealPosition(viewPager.currentItem))

    override fun onAdsChanged() {
        adapter.updateAds(ads)
    }

    /**
     * Replaces adList wholesale, then onAdsChanged hands a copy to the adapter.
     */
    fun setAds(value: List<AdData>) {
        adList.clear()
        adList.addAll(value)
        onAdsChanged()
    }

    private val viewPager: AdBannerViewPager

    private val pageIndicator: InfiniteIconPageIndicator

    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            // Recorded even when the view is hidden, since onCancel measures its restart delay
            // from it.
            lastPageSelectTime = System.currentTimeMillis()
            // Exposure and onAdShown fire only when the view is on screen and VISIBLE.
            if (onScreenDetector.isOnScreen() && visibility == VISIBLE) {
                adapter.getAd(pagerAdapter.getRealPosition(position))?.also {
                    it.onExposure(this@DisplayBannerAdView)
                    stateListener?.onAdShown(it)
                }
            }
        }
    }

    /**
     * Reposts itself only while more than one ad exists. With no ads it hides the view, and with
     * exactly one it simply stops.
     */
    private val autoScrollTask = object : Runnable {
        override fun run() {
            scrollToNext()
            when {
                adapter.adCount() > 1 -> postDelayed(this, 5123L)
                adapter.adCount() == 0 -> visibility = GONE
            }
        }
    }

    private val pagerAdapter = AdBannerViewPagerAdapter(adapter)
    private var lastStopTime = 0L
    private var lastPageSelectTime = 0L

    init {
        LayoutInflater.from(context).inflate(R.layout.clad_ad_banner_view, this)
        viewPager = findViewById(R.id.ad_marquee_viewpager)
        viewPager.adapter = pagerAdapter
        viewPager.setViewPagerScrollSpeed(800)
        pageIndicator = findViewById(R.id.ad_marquee_indicator)
        pageIndicator.setViewPager(viewPager)
        // Down halts scrolling, while move and cancel reschedule it. startAutoScroll drops any
        // pending post, so repeated moves keep a single task.
        viewPager.touchListener = object : AdBannerViewPager.TouchListener {
            override fun onDown() {
                stopAutoScroll()
            }

            override fun onMove() {
                onCancel()
            }

            override fun onCancel() {
                // The restart keeps the 5123 ms cycle counted from the last page selection but
                // waits at least 1000 ms. A stop 2000 ms after selection gives 5123 - 2000 = 3123
                // ms, and one 4500 ms after gives 1000 ms.
                if (adapter.adCount() > 1) {
                    startAutoScroll(
                        if (lastStopTime - lastPageSelectTime >= 4123L) 1000L
                        else 5123L - lastStopTime + lastPageSelectTime
                    )
                }
            }
        }
        viewPager.addOnPageChangeListener(pageChangeListener)
    }

    private val adapterListener = object : AdAdapterListener {
        override fun onDataChanged(loaded: Boolean) {
            if (loaded) {
                // 数据加载成功
                adapter.getAd(pagerAdapter.getPageCount())
                // 如果当前数据可见，则更新监听
                if (onScreenDetector.isOnScreen()) {
                    // Only the on-screen state is checked here; visibility and lifecycle state are
                    // not.
                    adapter.getAd(0)?.onExposure(this@DisplayBannerAdView)
                }
            } else {
                // 数据无法展示
                releaseAllResources()
                // After a failed load, releaseAllResources has already stopped scrolling. The
                // pager then refreshes its pages, and startDisplay may reschedule scrolling.
                pagerAdapter.notifyDataSetChanged()
                startDisplay()
            }
        }
    }

    /**
     * Must follow adapterListener's declaration, because properties and init blocks run in textual
     * order.
     */
    init {
        adapter.registerListener(adapterListener)
    }

    override fun startDisplay() {
        super.startDisplay()
        // Exposure needs the view on screen and the lifecycle at least STARTED.
        if (onScreenDetector.isOnScreen() && lifecycleBinder.isAtLeast(Lifecycle.State.STARTED)) {
            adapter.getAd(pagerAdapter.getRealPosition(viewPager.currentItem))?.onExposure(this)
        }
        startAutoScroll(5123L)
    }

    override fun releaseAllResources() {
        super.releaseAllResources()
        stopAutoScroll()
    }

    /**
     * 滚动至下一张
     */
    private fun scrollToNext() {
        if (adapter.adCount() > 1) {
            viewPager.setCurrentItem(viewPager.currentItem + 1, true)
        }
    }

    /**
     * 停止自动滚动
     */
    private fun stopAutoScroll() {
        removeCallbacks(autoScrollTask)
        lastStopTime = System.currentTimeMillis()
    }

    /**
     * 开始自动滚动
     */
    private fun startAutoScroll(delay: Long) {
        // Does nothing unless the view is on screen, started and holding ads. A single ad disables
        // swiping and posts nothing.
        if (onScreenDetector.isOnScreen() && lifecycleBinder.isAtLeast(Lifecycle.State.STARTED) && ads.isNotEmpty()) {
            if (adapter.adCount() > 1) {
                viewPager.setCanScroll(true)
                removeCallbacks(autoScrollTask)
                postDelayed(autoScrollTask, delay)
            } else {
                viewPager.setCanScroll(false)
            }
        }
    }
}
