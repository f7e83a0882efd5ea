package com.dratetia.libries.clvideolist.helper

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Makes the list a pager: the snap helper snaps one item per page, and the listener hears which
 * page got selected (when the snapped position changes) and where the list came to rest.
 */
fun RecyclerView.attach(snapHelper: PagerSnapHelper, listener: OnPageChangeListener) {
    snapHelper.attachToRecyclerView(this)
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        private var current = RecyclerView.NO_POSITION

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE) return
            val view = snapHelper.findSnapView(recyclerView.layoutManager) ?: return
            val position = recyclerView.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) return
            if (position != current) {
                current = position
                listener.onPageSelected(position)
            }
            listener.onPageIdle(position)
        }
    })
}
