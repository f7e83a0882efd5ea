package com.dratetia.libraries.clui.indicator

/** A pager adapter that tells how many real pages it has (endless pagers repeat them); 0 hides the dots. */
interface CLPagerAdapter {
    fun getRealCount(): Int = getIndicatorCount()

    /** The name other adapters give getRealCount. */
    fun getIndicatorCount(): Int = 0
}
