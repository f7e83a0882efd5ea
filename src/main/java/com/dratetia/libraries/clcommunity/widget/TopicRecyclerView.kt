/*
 * Reports, on every scroll, whether the list has scrolled more than 42dp from the top, and
 * smooth-scrolls a given item so its top aligns with the list's top.
 */
package com.dratetia.libraries.clcommunity.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.support.clutils.utils.DensityUtils

class TopicRecyclerView constructor(context: Context, attrs: AttributeSet?, defStyle: Int) :
    RecyclerView(context, attrs, defStyle) {

    private var visibilityCallback: ((Boolean) -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        addOnScrollListener(object : OnScrollListener() {
            private var scrollOffset: Int = 0
            private val threshold = DensityUtils.dp2px(42f)
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The offset is recomputed on each scroll event and the callback fires every time,
                // not only on crossing; at 40dp it gets false, at 50dp true.
                scrollOffset = recyclerView.computeVerticalScrollOffset()
                if (scrollOffset > threshold) {
                    visibilityCallback?.invoke(true)
                } else {
                    visibilityCallback?.invoke(false)
                }
            }
        })
    }

    fun setVisibilityCallback(showFun: (Boolean) -> Unit) {
        visibilityCallback = showFun
    }

    /**
     * One scroller is reused for every call; SNAP_TO_START aligns the target item's top with the
     * list's top.
     */
    private val smoothScroller: SmoothScroller = object : LinearSmoothScroller(context) {
        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }

    fun smoothScrollToStart(position: Int) {
        smoothScroller.apply{
            targetPosition = position
        }
        // Does nothing when no layout manager is set.
        layoutManager?.startSmoothScroll(smoothScroller)
    }
}
