/*
 * Callback for pager scroll-state changes and newly selected page positions.
 */
package com.dratetia.libries.clvideolist.helper

interface PageChangeListener {
    fun onScrollStateChanged(state: Int)

    fun onPageSelected(position: Int)
}
