/*
 * Shows ads in a paging ViewPager and auto-advances roughly every five seconds while the view is
 * on screen and its lifecycle is at least STARTED. Ads from the base class go into an AdAdapter,
 * which feeds the pager adapter, and an AdAdapterListener reacts when data is appended or
 * replaced. Each page selection marks the ad as shown and restarts the display counter for that
 * ad's id. A touch cancels the pending auto-scroll, and releasing it reschedules the scroll so the
 * current page still gets about its full display time.
 */
package com.dratetia.support.ad.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.AttrRes
import androidx.lifecycle.Lifecycle
import com.dratetia.support.ad.R
import com.dratetia.support.ad.adapter.AdAdapter
import com.dratetia.support.ad.adapter.AdAdapterListener
import com.dratetia.support.ad.adapter.AdBannerViewPagerAdapter
import com.dratetia.support.ad.adapter.DefaultAdAdapter
import com.dratetia.support.ad.data.AdData
import com.viewpagerindicator.InfiniteIconPageIndicator
import kotlin.properties.Delegates
import org.jetbrains.annotations.Nullable

/**
 * 轮播广告，每页展示约5s
 */
open class AdBannerView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : AdBaseViewGroup(
    context,
    attributeSet,
    defStyleAttr
) {

    companion object {
        /**
         * Both spans are in milliseconds: 5123 and 4123.
         */
        private const val DISPLAY_DURATION: Long = 5L * 1000 + 123
        private const val INTERACTION_SPAN: Long = 4L * 1000 + 123
    }

    private val viewPagerAdapter: AdBannerViewPagerAdapter
    /**
     * Replacing the adapter moves the shared listener from the old adapter to the new one and
     * points the pager adapter at it. The observer does not run for the initial DefaultAdAdapter,
     * whose listener is added at the end of init.
     */
    var adapter: AdAdapter by Delegates.observable(
        DefaultAdAdapter(
            this
        )
    ) { _, old, new ->
        old.removeListener(adapterListener)
        new.addListener(adapterListener)
        viewPagerAdapter.setAdAdapter(new)
    }
    private val viewPager: AdBannerViewPager
    private val indicator: InfiniteIconPageIndicator

    private val adapterListener: AdAdapterListener

    init {

        LayoutInflater.from(context).inflate(R.layout.clad_ad_banner_view, this)

        viewPager = findViewById(R.id.ad_marquee_viewpager)
        viewPagerAdapter = AdBannerViewPagerAdapter(adapter)
        viewPager.adapter = viewPagerAdapter
        viewPager.setViewPagerScrollSpeed(800)

        indicator = findViewById(R.id.ad_marquee_indicator)
        indicator.setViewPager(viewPager)

        viewPager.setTouchListener(object : AdBannerViewPager.TouchListener {
            override fun onTouchDown() {
                onUserInteraction()
            }

            override fun onTouchCancel() {
                onTouchUp()
            }

            // Touches that come less than INTERACTION_SPAN after a page selection get the rest of
            // DISPLAY_DURATION. For example, a page selected at 0 and touched at 1000 gives 5123 -
            // 1000 + 0 = 4123 ms. Later touches fall back to 1000 ms. Banners with a single ad
            // schedule nothing.
            override fun onTouchUp() {
                if (adapter.count() > 1) {
                    // 补足当前页剩余的展示时间，已接近展示时长时1秒后翻页
                    val delay = if (lastInteractionTime - lastPageSelectTime < INTERACTION_SPAN) {
                        DISPLAY_DURATION - lastInteractionTime + lastPageSelectTime
                    } else {
                        1000
                    }
                    scheduleAutoScroll(delay)
                }
            }

        })

        viewPager.addOnPageChangeListener(object :
            androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
            // The counter for the previous ad is always stopped. A new one starts only if the
            // banner is on screen and VISIBLE, and the pager position is mapped through
            // getRealPosition before the ad is read.
            override fun onPageSelected(position: Int) {
                lastPageSelectTime = System.currentTimeMillis()
                counter.stop()
                if (onScreenDetector.isVisible() && visibility == View.VISIBLE) {
                    //执行展示逻辑
                    adapter.getAd(viewPagerAdapter.getRealPosition(position))?.let { adData ->
                        adData.onShown(this@AdBannerView)
                        counter.start(adData.id)
                        stateListener?.onAdShow(adData)
                    }
                }
            }
        })

        // With addBegin, the ad at index 0 is shown and counted if the banner is on screen.
        // Otherwise the data was replaced, so counters and tracking stop before the pager
        // refreshes, and updateVisibility restarts display and auto-scroll.
        adapterListener = object : AdAdapterListener {
            override fun onChanged(addBegin: Boolean) {
                if (addBegin) {
                    adapter.getAd(viewPagerAdapter.getStartPosition())
                    if (onScreenDetector.isVisible()) {
                        adapter.getAd(0)?.let { adData ->
                            adData.onShown(this@AdBannerView)
                            counter.start(adData.id)
                        }
                    }
                } else {
                    counter.clear()
                    stopTracking()
                    viewPagerAdapter.notifyDataSetChanged()
                    updateVisibility()
                }
            }
        }

        adapter.addListener(adapterListener)
    }


    private fun scrollToNextPage() {
        if (adapter.count() > 1) {
            viewPager.setCurrentItem(viewPager.currentItem + 1, true)
        }
    }


    private var lastInteractionTime: Long = 0
    private var lastPageSelectTime: Long = 0

    /**
     * Cancels any pending auto-scroll and stamps the time that onTouchUp measures against
     * lastPageSelectTime.
     */
    private fun onUserInteraction() {
        removeCallbacks(autoScrollRunnable)
        lastInteractionTime = System.currentTimeMillis()
    }

    override fun onAdsLoaded(adData: List<AdData>) {
        adapter.appendAds(adData)
    }

    override fun onAdsChanged() {
        adapter.setAds(ads)
    }

    @Nullable
    override fun getCurrentAd(): AdData? {
        return adapter.getAd(viewPagerAdapter.getRealPosition(viewPager.currentItem))
    }

    /**
     * Hides the banner when the adapter is empty and shows it again only if it was GONE, leaving
     * INVISIBLE untouched. The current page is then counted as shown, and auto-scroll is scheduled
     * for a full DISPLAY_DURATION.
     */
    override fun updateVisibility() {
        if (adapter.count() == 0) {
            if (visibility == View.VISIBLE) {
                visibility = View.GONE
            }
        } else {
            if (visibility == View.GONE) {
                visibility = View.VISIBLE
            }
        }
        if (onScreenDetector.isVisible() && lifecycleBinder.isAtLeast(Lifecycle.State.STARTED)) {
            adapter.getAd(viewPagerAdapter.getRealPosition(viewPager.currentItem))?.let { adData ->
                adData.onShown(this)
                counter.start(adData.id)
            }
        }
        scheduleAutoScroll(DISPLAY_DURATION)
    }

    /**
     * Also cancels auto-scroll, so stopping tracking halts paging as well as the counter.
     */
    override fun stopTracking() {
        super.stopTracking()
        onUserInteraction()
    }


    /**
     * Does nothing while off screen or before STARTED. With more than one ad, any earlier post is
     * removed first so at most one is pending. With one ad or none, swiping is disabled.
     */
    private fun scheduleAutoScroll(delay: Long) {
        if (onScreenDetector.isVisible() && lifecycleBinder.isAtLeast(Lifecycle.State.STARTED)) {
            if (adapter.count() > 1) {
                viewPager.setCanScroll(true)
                removeCallbacks(autoScrollRunnable)
                postDelayed(autoScrollRunnable, delay)
            } else {
                viewPager.setCanScroll(false)
            }
        }
    }

    /**
     * Reposts itself every DISPLAY_DURATION while more than one ad remains. With exactly one ad it
     * stops, and with none it hides the banner.
     */
    private val autoScrollRunnable: Runnable = object : Runnable {
        override fun run() {
            scrollToNextPage()
            if (adapter.count() > 1) {
                postDelayed(this, DISPLAY_DURATION)
            } else if (adapter.count() == 0) {
                visibility = View.GONE
            }
        }

    }
}
