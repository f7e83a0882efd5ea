/*
 * Draws a divider after each visible child of a RecyclerView driven by a LinearLayoutManager, and
 * reserves the space for it. getItemOffsets and onDraw both call getOrientation: vertical lists
 * get a strip below each child from drawVertical, horizontal lists a strip to the right from
 * drawHorizontal. Children whose id is clinfo_id_no_divider, or that are not VISIBLE, get no
 * drawing. In vertical lists, FootItem rows are also skipped, which requires the adapter to be a
 * MultiTypeAdapter. The four margins shift only the drawn bounds; the reserved offset is the
 * drawable's intrinsic size for every child.
 */
package com.dratetia.libraries.clinfo.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter
import com.dratetia.libraries.clui.multitype.list.items.FootItem

/**
 * [RecyclerView] 分割线中继承自 [androidx.recyclerview.widget.RecyclerView.ItemDecoration] 的
 * 分割线，与 [MultiTypeAdapter] 绑定。
 */
class DividerMainDecoration
/**
 * 创建新的分割线实例。
 *
 * @param leftMargin  左边距
 * @param rightMargin 右边距
 * @param drawableResId 分割线图形的资源id。
 */
(context: Context, drawableResId: Int, leftMargin: Int, rightMargin: Int, topMargin: Int, bottomMargin: Int) : RecyclerView.ItemDecoration() {

    // The margins are added to the computed bounds, so positive right or bottom values extend the
    // divider rather than inset it.
    private var divider: Drawable
    private var leftMargin  = 0
    private var rightMargin = 0
    private var topMargin = 0
    private var bottomMargin = 0

    init {
        this.divider = context.resources.getDrawable(drawableResId)
        this.leftMargin = leftMargin
        this.rightMargin = rightMargin
        this.topMargin = topMargin
        this.bottomMargin = bottomMargin
    }

    // Any layout manager that is not a LinearLayoutManager becomes an IllegalStateException, so
    // both offsets and drawing fail fast for it.
    private fun getOrientation(parent: RecyclerView): Int {
        return try {
            (parent.layoutManager as LinearLayoutManager).orientation
        } catch (e: ClassCastException) {
            throw IllegalStateException("DividerDecoration can only be used with a LinearLayoutManager.", e)
        }
    }

    // The divider spans the padded height and starts at each child's right edge plus its layout
    // margin.
    private fun drawHorizontal(canvas: Canvas, parent: RecyclerView) {
        val top = parent.paddingTop
        val bottom = parent.height - parent.paddingBottom
        val parentRight: Int
        val parentLeft = parent.paddingLeft
        parentRight = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (child.id == R.id.clinfo_id_no_divider) {
                continue
            }
            if (child.visibility != View.VISIBLE) {
                continue
            }
            // Example: child.right 300, rightMargin 0 and intrinsicWidth 2 give a span from 300 to
            // 302, clamped to the padded area before the margins are added.
            val left = Math.max(parentLeft, child.right + params.rightMargin)
            val right = Math.min(parentRight, left + divider.intrinsicWidth)
            divider.setBounds(left + leftMargin, top + topMargin,  right+rightMargin, bottom + bottomMargin)
            divider.draw(canvas)
        }
    }

    // Full padded width; the strip sits under each child, and the adapter cast throws if the
    // adapter is not a MultiTypeAdapter.
    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        val right: Int
        val left2 = parent.paddingLeft
        right = parent.width - parent.paddingRight
        val top = parent.paddingTop
        val bottom = parent.height - parent.paddingBottom
        val adapter = parent.adapter
        val multiTypeAdapter = adapter as MultiTypeAdapter
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Children with no valid adapter position, such as rows being removed, yield null and
            // are skipped.
            val type = getItemClass(multiTypeAdapter, parent.getChildAdapterPosition(child))
                ?: continue
            if (type == FootItem::class.java) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (child.id == R.id.clinfo_id_no_divider) {
                continue
            }
            if (child.visibility != View.VISIBLE) {
                continue
            }
            // Example: child.bottom 500 and intrinsicHeight 1 place the strip from 500 to 501,
            // unless that passes the padded bottom.
            val top2 = Math.max(top, child.bottom + params.bottomMargin)
            val bottom2 = Math.min(bottom, top2 + divider.intrinsicHeight)
            divider.setBounds(left2 + leftMargin, top2 + topMargin, right + rightMargin, bottom2 + bottomMargin)
            divider.draw(canvas)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        if (getOrientation(parent) == VERTICAL) {
            // The indexed set calls Rect.set(0, 0, 0, height), reserving only bottom space; the
            // horizontal branch reserves only right space.
            outRect[0, 0, 0] = divider.intrinsicHeight
        } else {
            outRect[0, 0, divider.intrinsicWidth] = 0
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        if (getOrientation(parent) == VERTICAL) {
            drawVertical(c, parent)
        } else {
            drawHorizontal(c, parent)
        }
    }

    // Returns null for positions outside 0 until itemCount, including RecyclerView.NO_POSITION
    // (-1).
    private fun getItemClass(adapter: MultiTypeAdapter, position: Int): Class<*>? {
        return if (position in 0 until adapter.itemCount) {
            adapter.getItemClass(adapter.getItem(position))
        } else {
            null
        }
    }

    companion object {
        private const val VERTICAL = RecyclerView.VERTICAL
    }
}
