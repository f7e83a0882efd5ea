package com.dratetia.support.ad.business

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.viewpager.widget.ViewPager
import com.dratetia.support.ad.business.adapter.MixedAdBannerAdapter
import com.dratetia.support.ad.data.AdData

/**
 * The mixed ad banner: an ad slot that loads its ids like every [com.dratetia.support.ad.view.AdBaseViewGroup]
 * and shows the loaded ads as the pages of a pager, each page made by the adapter it is given
 * ([MixedAdBannerAdapter] or [com.dratetia.support.ad.business.adapter.MixedInfoAdBannerAdapter]).
 */
class MixedAdBannerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : com.dratetia.support.ad.view.AdBaseViewGroup(context, attrs, defStyleAttr) {

    private val viewPager = ViewPager(context)
    private var adapter: MixedAdBannerAdapter? = null
    private var shownAd: AdData? = null

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                if (getCurrentAd() !== shownAd) {
                    counter.stop()
                    showCurrent()
                }
            }
        })
    }

    /** Pages the ads through the given adapter; ads already loaded are handed to it. */
    fun setAdapter(adapter: MixedAdBannerAdapter) {
        this.adapter = adapter
        viewPager.adapter = adapter
        if (ads.isNotEmpty()) {
            onAdsChanged()
        }
    }

    override fun onAdsChanged() {
        val adapter = adapter ?: return
        adapter.setAds(ads)
        // With more than one ad the pager is endless: start in its middle, on the first ad.
        if (ads.size > 1) {
            val middle = Int.MAX_VALUE / 2
            viewPager.setCurrentItem(middle - middle % ads.size, false)
        }
        updateVisibility()
    }

    override fun onAdsLoaded(adData: List<AdData>) {
        adapter?.updateAds(adData)
        updateVisibility()
    }

    override fun getCurrentAd(): AdData? {
        return adapter?.getItem(viewPager.currentItem)
    }

    override fun updateVisibility() {
        super.updateVisibility()
        if (ads.isNotEmpty() && visibility == GONE) {
            visibility = VISIBLE
        }
        showCurrent()
    }

    /** Leaving the screen or pausing ends the display, so the ad counts again when shown again. */
    override fun stopTracking() {
        super.stopTracking()
        shownAd = null
    }

    /** Counts the shown page's ad as seen while the banner is on screen. */
    private fun showCurrent() {
        if (onScreenDetector.isVisible() && visibility == VISIBLE) {
            getCurrentAd()?.takeIf { it !== shownAd }?.let { ad ->
                shownAd = ad
                ad.onShown(this)
                counter.start(ad.id)
                stateListener?.onAdShow(ad)
            }
        } else {
            shownAd = null
        }
    }
}
