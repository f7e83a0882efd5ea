/*
 * Adds a 4dp gap under every item and fills each gap with a solid color drawable. Offsets and
 * drawing apply to all children alike, with no adapter or item-type checks.
 */
package com.dratetia.libraries.clcommunity.ui.main.util

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.support.clutils.utils.DensityUtils

class MaineExerciseDecoration : RecyclerView.ItemDecoration() {

    private var bottomSpacing = DensityUtils.dp2px(4f)

    private val bounds = Rect()

    private var dividerDrawable: Drawable = ColorDrawable(Color.parseColor("#f4f5f6"))

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the bottom is set; the other sides keep the values passed in.
        outRect.bottom = bottomSpacing
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        if (parent.layoutManager == null) {
            return
        }
        drawVertical(canvas, parent)
    }


    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        canvas.save()
        val left: Int
        val right: Int
        // With clipToPadding, the strips are limited to the padded area; otherwise they span the
        // full width.
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            canvas.clipRect(left, parent.paddingTop, right, parent.height - parent.paddingBottom)
        } else {
            left = 0
            right = parent.width
        }
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, bounds)
            val bottom = bounds.bottom + Math.round(child.translationY)
            // Top omits the child's bottom margin, so for a child with a margin the strip covers
            // the margin as well as the 4dp gap.
            val top = child.bottom + Math.round(child.translationY)
            dividerDrawable.setBounds(left, top, right, bottom)
            dividerDrawable.draw(canvas)
        }
        canvas.restore()
    }
}
