package com.dratetia.libries.clvideolist.helper

/** Pager events of a snapping RecyclerView: a page was selected, or the list came to rest on one. */
interface OnPageChangeListener {
    fun onPageSelected(position: Int)

    fun onPageIdle(position: Int)
}
