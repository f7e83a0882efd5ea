/*
 * Draws a light gray divider under the rows of a vertical list and leaves footer rows without one.
 * getItemOffsets reserves dividerHeight below each row whose adapter-resolved class is not
 * FootItem. drawVertical then paints grayDivider into that gap for every visible non-footer child.
 * Both steps cast the adapter to MultiTypeAdapter, so any other adapter type throws
 * ClassCastException.
 */
package com.dratetia.libraries.clcommunity.ui.information.adapter

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter
import com.dratetia.libraries.clui.multitype.list.items.FootItem
import com.dratetia.support.clutils.utils.DensityUtils

class SingleItemDecoration : RecyclerView.ItemDecoration() {

    private var dividerHeight = DensityUtils.dp2px(1f)

    private val tempRect = Rect()

    /**
     * Returns null for positions at or past itemCount, and both callers then give that row no
     * divider.
     */
    private fun getItemClass(i: Int, adapter: MultiTypeAdapter): Class<out Any>? {
        return if (i < adapter.itemCount) {
            adapter.getItemClass(adapter.getItem(i))
        } else null
    }

    private var grayDivider: Drawable = ColorDrawable(Color.parseColor("#f5f5f5"))
    private var whiteDivider: Drawable = ColorDrawable(Color.WHITE)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Negative positions, such as views whose item was removed, leave outRect untouched.
        if (position >= 0) {
            var isFoot = false

            val adapter = parent.adapter as MultiTypeAdapter
            val itemClass = getItemClass(position, adapter)
            // Here isFoot is set for a resolved class other than FootItem, and that case gets the
            // gap; footers and unresolved positions get 0.
            if (itemClass != null && itemClass != FootItem::class.java) {
                isFoot = true
            }
            if (isFoot) {
                outRect.bottom = dividerHeight
            } else {
                outRect.bottom = 0
            }
        }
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
        // With clipToPadding the band spans the padded width and is clipped to the padded area;
        // otherwise it runs the full width.
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            canvas.clipRect(left, parent.paddingTop, right,
                    parent.height - parent.paddingBottom)
        } else {
            left = 0
            right = parent.width
        }
        var isFoot = false

        val adapter = parent.adapter as MultiTypeAdapter
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, tempRect)
            // translationY is added so the band follows rows that are being animated.
            val bottom = tempRect.bottom + Math.round(child.translationY)
            val position = parent.getChildAdapterPosition(child)
            if (position >= 0) {
                val itemClass = getItemClass(position, adapter)
                isFoot = itemClass == null || itemClass == FootItem::class.java
                if (!isFoot) {
                    // Top is the child's bottom plus its bottom margin, and bottom is the
                    // decorated bound, so the band fills exactly the offset set in getItemOffsets.
                    // For example, with child.bottom 300, no margin or translation and a 3 px
                    // divider, it covers 300 to 303.
                    grayDivider.setBounds(left, child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin + Math.round(child.translationY),
                            right, bottom)
                    grayDivider.draw(canvas)
                } else {
                    val margin = DensityUtils.dp2px(16f)
                    whiteDivider.setBounds(margin, 0, margin, 0)
                    whiteDivider.draw(canvas)
                }
            }
        }
        canvas.restore()
    }
}
