/*
 * Gives every row of a live feed a bottom gap and paints each gap with a flat divider. Rows of
 * FeatureItem or FeatureBigAdapter.TextItem get a 1dp gap and a divider starting 14dp from the
 * left. Other rows get 6dp and a divider across the padded width, and FootItem rows or positions
 * past the end get none. Unlike FeatureDecoration, the next row's type plays no part and
 * AdTextItem rows are not treated specially.
 */
package com.dratetia.libraries.clcommunity.ui.feature.util

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.dratetia.libraries.clcommunity.model.feature.FeatureItem
import com.dratetia.libraries.clcommunity.ui.feature.adapter.FeatureBigAdapter
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter
import com.dratetia.libraries.clui.multitype.list.items.FootItem
import com.dratetia.support.clutils.utils.DensityUtils

class FeatureLiveDecoration : RecyclerView.ItemDecoration() {

    private var spacing = DensityUtils.dp2px(6f)
    /**
     * Bottom gap below FeatureItem and TextItem rows, and so the height of their divider when they
     * have no bottom margin.
     */
    private var compactSpacing = DensityUtils.dp2px(1f)
    /**
     * Absolute left edge of the divider under FeatureItem and TextItem rows; it replaces the
     * padding-based left rather than adding to it.
     */
    private var indentLeft = DensityUtils.dp2px(14f)
    private val childBounds = Rect()
    private var divider: Drawable = ColorDrawable(Color.parseColor("#f5f5f5"))

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) {
            return
        }
        // The cast throws if the RecyclerView's adapter is not a MultiTypeAdapter.
        val adapter = parent.adapter as MultiTypeAdapter
        val class1 = this.getItemClass(position, adapter)
        @Suppress("SENSELESS_COMPARISON")
        if (class1 != null && class1 != FootItem::class.java) {
            // 分割组件与之后的组件之间距离紧凑
            if (class1 == FeatureItem::class.java || class1 == FeatureBigAdapter.TextItem::class.java) {
                outRect.bottom = compactSpacing
            } else {
                outRect.bottom = spacing
            }
        } else {
            // Covers FootItem rows and a null class, which getItemClass returns only for positions
            // at or past itemCount.
            outRect.bottom = 0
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
        // save/restore keeps the padding clip from affecting anything drawn after the decoration.
        canvas.save()
        val left: Int
        val right: Int
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            canvas.clipRect(
                left, parent.paddingTop, right,
                parent.height - parent.paddingBottom
            )
        } else {
            left = 0
            right = parent.width
        }

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, this.childBounds)
            // Both edges follow translationY so the divider tracks animating children.
            val bottom = childBounds.bottom + Math.round(child.translationY)
            val top = child.bottom + Math.round(child.translationY)
            var leftOff = left
            val position = parent.getChildAdapterPosition(child)
            // Children without an adapter position keep the padding-based left edge.
            if (position >= 0) {
                val adapter = parent.adapter as MultiTypeAdapter
                val itemClass = getItemClass(position, adapter)
                if (itemClass == FeatureItem::class.java || itemClass == FeatureBigAdapter.TextItem::class.java) {
                    leftOff = indentLeft
                }
            }
            divider.setBounds(leftOff, top, right, bottom)
            divider.draw(canvas)
        }
        canvas.restore()
    }

    /**
     * Returns the class the adapter maps the item to, or null when position is not below
     * itemCount.
     */
    private fun getItemClass(position: Int, adapter: MultiTypeAdapter): Class<*>? {
        var itemCls: Class<*>? = null
        if (position < adapter.itemCount) {
            val item = adapter.getItem(position)
            itemCls = adapter.getItemClass(item)
        }
        return itemCls
    }
}
