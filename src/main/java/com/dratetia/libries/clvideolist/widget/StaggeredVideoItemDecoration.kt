/*
 * Sets spacing around items in a staggered video grid: the footer gets vertical gaps only, and
 * cards get a top gap by position and side gaps by column.
 */
package com.dratetia.libries.clvideolist.widget

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.dratetia.libraries.clui.multitype.list.items.FootItem
import com.dratetia.libries.clvideolist.adapter.StaggeredVideoAdapter
import com.dratetia.support.clutils.utils.DensityUtils

class StaggeredVideoItemDecoration : RecyclerView.ItemDecoration() {
    /**
     * Gaps of 8, 16 and 24 dp are converted to pixels once, when the decoration is created.
     */
    private val smallGap = DensityUtils.dp2px(8f)
    private val mediumGap = DensityUtils.dp2px(16f)
    private val largeGap = DensityUtils.dp2px(24f)
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // These casts require a StaggeredGridLayoutManager and a StaggeredVideoAdapter; anything
        // else throws ClassCastException.
        val params =
            view.layoutParams as StaggeredGridLayoutManager.LayoutParams

        val pos = parent.getChildAdapterPosition(view)
        // A view that is being removed has no adapter position, so its offsets are left as passed
        // in.
        if (pos == RecyclerView.NO_POSITION) return

        val spanIndex = params.spanIndex
        val adapter = parent.adapter as StaggeredVideoAdapter

        val itemClass = adapter.onFlattenClass(adapter.getItem(pos))
        if (itemClass == FootItem::class.java) {
            outRect.bottom = smallGap
            outRect.top = smallGap
        } else {
            outRect.top = if (pos == 0 || pos == 1) {
                smallGap
            } else {
                largeGap
            }

            // Span 0 gets 16 dp left and 4 dp right, and any other span gets 4 dp left and 16 dp
            // right, so adjacent cards sit 8 dp apart.
            if (spanIndex == 0) {
                outRect.left = mediumGap
                outRect.right = smallGap / 2
            } else {
                outRect.left = smallGap / 2
                outRect.right = mediumGap
            }
        }
    }
}
