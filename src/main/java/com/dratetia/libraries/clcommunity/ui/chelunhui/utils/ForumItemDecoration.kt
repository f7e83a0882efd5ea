package com.dratetia.libraries.clcommunity.ui.chelunhui.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.support.clutils.utils.DensityUtils

/**
 * The forum's topic lists: an 8dp gap under every row.
 */
class ForumItemDecoration : RecyclerView.ItemDecoration() {

    private val spacing = DensityUtils.dp2px(8f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = spacing
    }
}
