/*
 * Pauses and resumes the animated cover images of the visible grid cells as a RecyclerView
 * scrolls, so covers animate only while the list is at rest.
 */
package com.dratetia.libries.clvideolist

import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libries.clvideolist.adapter.StaggeredVideoProvider

// Starts cover animations when scrolling stops and stops them while scrolling.
class InitViewScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            for (i in 0 until recyclerView.childCount) {
                // A child whose holder is another type casts to null and is skipped, as is a cover
                // without a controller or animatable.
                val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) as? StaggeredVideoProvider.Holder
                val animatable = holder?.coverImage?.controller?.animatable
                animatable?.start()
            }
        }
    }

    /**
     * Runs on every scroll delta, so covers stay stopped through a drag or fling until the idle
     * state restarts them.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        for (i in 0 until recyclerView.childCount) {
            val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) as? StaggeredVideoProvider.Holder
            val animatable = holder?.coverImage?.controller?.animatable
            animatable?.stop()
        }
    }
}
