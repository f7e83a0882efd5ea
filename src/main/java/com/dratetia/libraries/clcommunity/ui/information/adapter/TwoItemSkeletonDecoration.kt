/*
 * Gives placeholder cells in a two-column staggered grid the same top and outer spacing as
 * TwoItemDecoration, without checking item types or positions.
 */
package com.dratetia.libraries.clcommunity.ui.information.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dratetia.support.clutils.utils.DensityUtils

/**
 * 双栏布局骨架屏
 */
class TwoItemSkeletonDecoration : RecyclerView.ItemDecoration() {
    private var topSpacing = DensityUtils.dp2px(8f)

    private var sideSpacing = DensityUtils.dp2px(16f)

    private var gapSpacing = DensityUtils.dp2px(4f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutParams = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
        val spanIndex = layoutParams.spanIndex
        outRect.top = topSpacing
        if (spanIndex % 2 == 0) {
            outRect.left = sideSpacing
            // Each inner side gets half the gap. With a gapSpacing of 12 px each side gets 6, so
            // skeleton columns sit 12 px apart instead of the 24 px of TwoItemDecoration.
            outRect.right = gapSpacing / 2
        } else {
            outRect.left = gapSpacing / 2
            outRect.right = sideSpacing
        }
    }
}
