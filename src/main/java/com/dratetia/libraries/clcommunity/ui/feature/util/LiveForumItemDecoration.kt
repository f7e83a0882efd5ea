/*
 * Insets every row by a fixed 15dp on the left and 9dp on the right, leaving its top and bottom
 * offsets untouched.
 */
package com.dratetia.libraries.clcommunity.ui.feature.util

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.dratetia.support.clutils.utils.DensityUtils

class LiveForumItemDecoration : RecyclerView.ItemDecoration() {

    private val leftOffset = DensityUtils.dp2px(15f)
    private val rightOffset = DensityUtils.dp2px(9f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = leftOffset
        outRect.right = rightOffset
    }
}
