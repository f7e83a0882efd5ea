package com.dratetia.libries.clvideolist.helper

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.support.clutils.utils.DensityUtils

/** Spacing of a horizontal video row: 14dp before the first card, 8dp after every card. */
class HVideoItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = if (position == 0) DensityUtils.dip2px(14f) else 0
        outRect.right = DensityUtils.dip2px(8f)
    }
}
