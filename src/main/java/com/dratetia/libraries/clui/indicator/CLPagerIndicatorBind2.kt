/*
 * Forwards ViewPager2 page callbacks to a CLPagerIndicator's navigator; set indicator first, then
 * register this callback with the pager.
 */
package com.dratetia.libraries.clui.indicator

import androidx.viewpager2.widget.ViewPager2

/**
 * Bind single [CLPagerIndicator] for ViewPager2
 */
class CLPagerIndicatorBind2 : ViewPager2.OnPageChangeCallback() {

    /**
     * Must be assigned before the pager fires any callback, or reading this lateinit property
     * throws.
     */
    lateinit var indicator: CLPagerIndicator

    override fun onPageScrollStateChanged(state: Int) {
        indicator.navigator.onPageScrollStateChanged(state)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        indicator.navigator.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        indicator.navigator.onPageSelected(position)
    }
}
