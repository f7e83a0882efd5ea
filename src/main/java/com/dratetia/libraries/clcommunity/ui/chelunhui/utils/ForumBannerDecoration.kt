package com.dratetia.libraries.clcommunity.ui.chelunhui.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.support.clutils.utils.DensityUtils

/**
 * The forum's horizontal banner row: 16dp before the first banner, 8dp between the others.
 */
class ForumBannerDecoration : RecyclerView.ItemDecoration() {

    private val startSpacing = DensityUtils.dp2px(16f)
    private val itemSpacing = DensityUtils.dp2px(8f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = if (parent.getChildLayoutPosition(view) == 0) startSpacing else itemSpacing
    }
}
