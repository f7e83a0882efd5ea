package com.dratetia.libraries.clcommunity.ui.chelunhui.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.support.clutils.utils.DensityUtils

/**
 * The horizontal small-video row: 16dp before the first video and after the last item (the "more"
 * footer), 4dp between the others.
 */
class ForumSmallVideoDecoration : RecyclerView.ItemDecoration() {

    private val edgeSpacing = DensityUtils.dp2px(16f)
    private val itemSpacing = DensityUtils.dp2px(4f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildLayoutPosition(view)
        outRect.left = if (position == 0) edgeSpacing else itemSpacing
        outRect.right = if (position == state.itemCount - 1) edgeSpacing else 0
    }
}
