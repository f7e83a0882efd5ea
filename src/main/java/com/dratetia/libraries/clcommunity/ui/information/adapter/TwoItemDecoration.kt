/*
 * Spaces a two-column staggered grid by the adapter-resolved item class. A footer gets topSpacing
 * above and below, and a header gets it only below. Every other item gets topSpacing above plus
 * horizontal insets set by its column. The casts require a StaggeredGridLayoutManager and a
 * MultiTypeAdapter.
 */
package com.dratetia.libraries.clcommunity.ui.information.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter
import com.dratetia.libraries.clui.multitype.list.items.FootItem
import com.dratetia.libraries.clui.multitype.list.items.HeadItem
import com.dratetia.support.clutils.utils.DensityUtils

class TwoItemDecoration : RecyclerView.ItemDecoration() {
    private var topSpacing = DensityUtils.dp2px(8f)

    private var sideSpacing = DensityUtils.dp2px(16f)

    private var gapSpacing = DensityUtils.dp2px(4f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutParams = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val spanIndex = layoutParams.spanIndex
        val adapter = parent.adapter as MultiTypeAdapter
        when (adapter.getItemClass(adapter.getItem(position))) {
            FootItem::class.java -> {
                outRect.bottom = topSpacing
                outRect.top = topSpacing
            }
            HeadItem::class.java -> {
                outRect.bottom = topSpacing
            }
            else -> {
                outRect.top = topSpacing
                // Even spans get 16 dp on the outer left and 4 dp toward the middle, and odd spans
                // the mirror of that, so two neighbouring cards sit 8 dp apart and 16 dp from each
                // edge.
                if (spanIndex % 2 == 0) {
                    outRect.left = sideSpacing
                    outRect.right = gapSpacing
                } else {
                    outRect.left = gapSpacing
                    outRect.right = sideSpacing
                }
            }
        }
    }
}
