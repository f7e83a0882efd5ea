/*
 * Reserves a thin gap below each reply row in getItemOffsets, and paints a grey rectangle into
 * that gap in onDraw. Both methods use the same position test, so the gap and the line stay in
 * step.
 */
package com.dratetia.libraries.clcommunity.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.support.clutils.utils.DensityUtils

/**
 * 回复列表的分隔线：每一行下面留出一条细线，最后一行（加载更多）下面不留
 */
class ReplyListItemDecoration : RecyclerView.ItemDecoration() {

    /**
     * The height is at least 1 px, so the line still shows where 0.5dp converts to 0.
     */
    private val lineHeight = Math.max(1, DensityUtils.dp2px(0.5f))
    private val paint = Paint().apply { color = Color.parseColor("#eeeeee") }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // NO_POSITION (-1) and the last item get no gap: with 5 items, positions 0 to 3 get the
        // line and position 4 does not.
        outRect.bottom = if (position < 0 || position >= count - 1) 0 else lineHeight
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position < 0 || position >= count - 1) continue
            // The line starts at the child's bottom edge, inside the offset reserved below it.
            val top = child.bottom.toFloat()
            c.drawRect(child.left.toFloat(), top, child.right.toFloat(), top + lineHeight, paint)
        }
    }
}
