/*
 * Draws a thin light-grey divider under forum items in a MultiTypeAdapter list, but only between
 * two neighbouring items that are both ForumModel. getItemOffsets and onDraw run the same check,
 * and it must stay identical in both. getItemOffsets reserves a 1px gap under the item, and onDraw
 * fills exactly that gap with the divider, inset by a margin on each side. Both methods resolve
 * item classes through getItemClass and findNextItemClass, so the list's adapter must be a
 * MultiTypeAdapter.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import cn.branonex.dratetia.model.forum.ForumModel
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter
import com.dratetia.libraries.clui.multitype.list.items.FootItem
import com.dratetia.support.clutils.utils.DensityUtils

/**
 * 绘制论坛圈item之间的分割线
 */
class MainCircleForumDecoration : RecyclerView.ItemDecoration() {

    /**
     * 分割线高度
     */
    private val dividerHeight = 1
    /**
     * Horizontal inset in pixels, applied to both the left and the right end of the divider.
     */
    private val margin = DensityUtils.dp2px(16f)
    private val divider = ColorDrawable(Color.parseColor("#f5f5f5"))
    /**
     * Shared across children in onDraw, and overwritten by getDecoratedBoundsWithMargins for each
     * child before it is read.
     */
    private val bounds = Rect()

    /**
     * Returns null for a position past the end, for example index + 1 on the last item, so the
     * last item never gets a divider.
     */
    private fun getItemClass(adapter: MultiTypeAdapter, index: Int): Class<*>? {
        return if (index < adapter.itemCount) {
            val item = adapter.getItem(index)
            adapter.getItemClass(item)
        } else {
            null
        }
    }

    /**
     * Walks forward from next while the class resolves to null, returning the first non-null
     * class, or null once it runs past itemCount.
     */
    private fun findNextItemClass(adapter: MultiTypeAdapter, next: Int): Class<*>? {
        return if (next < adapter.itemCount) {
            val nextClass = getItemClass(adapter, next)
            if (nextClass == null) {
                findNextItemClass(adapter, next + 1)
            } else {
                nextClass
            }
        } else {
            null
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Is negative (no adapter position) for a view that is not bound; such views get no
        // offset.
        val index = parent.getChildAdapterPosition(view)
        if (index >= 0) {
            val adapter = parent.adapter as MultiTypeAdapter
            val itemClass = getItemClass(adapter, index)
            // Footer items and items whose class is unknown get no gap.
            if (itemClass != null && itemClass != FootItem::class.java) {
                val nextClass = findNextItemClass(adapter, index + 1)
                // 仅相邻item为同一个类型时，才绘制分割线
                if (itemClass == ForumModel::class.java && nextClass == itemClass) {
                    // A 1px bottom offset, in pixels; this is the strip that onDraw paints.
                    outRect.bottom = dividerHeight
                }
            }
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter as MultiTypeAdapter
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val index = parent.getChildAdapterPosition(child)
            // Skips children with no adapter position, such as views being removed.
            if (index < 0) continue
            val itemClass = getItemClass(adapter, index)
            if (itemClass != null && itemClass != FootItem::class.java) {
                parent.getDecoratedBoundsWithMargins(child, bounds)
                val nextClass = findNextItemClass(adapter, index + 1)
                // 仅相邻item为同一个类型时，才绘制分割线
                if (itemClass == ForumModel::class.java && nextClass == itemClass) {
                    // The drawable runs from the child's bottom edge down to its decorated bottom,
                    // which includes the 1px offset from getItemOffsets; if the two conditions
                    // differed, this height would be zero or would overlap the next item.
                    divider.setBounds(margin, child.bottom, parent.width - margin, bounds.bottom)
                    divider.draw(c)
                }
            }
        }
    }
}
