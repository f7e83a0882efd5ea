/*
 * Gives every RecyclerView item a fixed 4dp bottom gap, converted to pixels once when the
 * decoration is created; the other sides of the offset rect are not set.
 */
package com.dratetia.libraries.clcommunity.ui.main.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.support.clutils.utils.DensityUtils

class PkHItemDecoration : RecyclerView.ItemDecoration() {
    /** 底边偏移量 */
    private val bottomOffset = DensityUtils.dip2px(4f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        parent.getChildLayoutPosition(view)
        outRect.bottom = bottomOffset
    }
}
