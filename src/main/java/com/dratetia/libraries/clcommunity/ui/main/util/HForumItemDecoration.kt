/*
 * Adds horizontal gaps for a sideways list: 8dp before each item, widened to 16dp before the first
 * item, plus a 16dp trailing gap after the last item.
 */
package com.dratetia.libraries.clcommunity.ui.main.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.support.clutils.utils.DensityUtils

class HForumItemDecoration : RecyclerView.ItemDecoration() {

    private val startSpacing = DensityUtils.dp2px(16f)
    private val itemSpacing = DensityUtils.dp2px(8f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Layout position is compared with itemCount to find the first and last items.
        val layoutPosition = parent.getChildLayoutPosition(view)
        outRect.left = itemSpacing
        // A single item takes both branches, so it gets leading and trailing 16dp.
        if (layoutPosition == 0) {
            outRect.left = startSpacing
        }
        run {
            val adapter = parent.adapter
            // Without an adapter, no trailing gap is added.
            if (adapter != null && layoutPosition == adapter.itemCount - 1) {
                outRect.right = startSpacing
            }
        }
    }

}
