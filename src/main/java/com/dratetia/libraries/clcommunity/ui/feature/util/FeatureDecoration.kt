/*
 * Adds a 6dp gap below a feed row only when that row and the next shown row are both FeatureItem
 * or FeatureBigAdapter.RepliesItem, and paints each gap with a flat divider drawable.
 * getItemOffsets asks getItemClass for the row's class. getItemClass treats an AdTextItem whose
 * showAd is false as having no class, and findNextItemClass skips such rows to find the next real
 * one. onDraw then fills, for each visible child, the strip between the child's bottom and its
 * decorated bottom, so the painted area follows whatever offset getItemOffsets gave.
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
import com.dratetia.libraries.clcommunity.ui.adapter.ItemBase.AdTextItem
import com.dratetia.libraries.clcommunity.ui.feature.adapter.FeatureBigAdapter
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter
import com.dratetia.libraries.clui.multitype.list.items.FootItem
import com.dratetia.support.clutils.utils.DensityUtils

class FeatureDecoration : RecyclerView.ItemDecoration() {

    private var spacing = DensityUtils.dp2px(6f)
    /**
     * Only rows of these two classes can get spacing, and only when the next shown row is also one
     * of them.
     */
    private val decoratedTypes = listOf(
        FeatureItem::class.java, FeatureBigAdapter.RepliesItem::class.java
    )
    private val childBounds = Rect()
    private var divider: Drawable = ColorDrawable(Color.parseColor("#f5f5f5"))

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A negative position means the view has no adapter position, so outRect is left as it is.
        if (position < 0) {
            return
        }
        // The cast throws if the RecyclerView's adapter is not a MultiTypeAdapter.
        val adapter = parent.adapter as MultiTypeAdapter
        val class1 = getItemClass(position, adapter)
        @Suppress("SENSELESS_COMPARISON")
        if (class1 == null || class1 == FootItem::class.java) {
            outRect.bottom = 0
            return
        }
        if (decoratedTypes.contains(class1)) {
            // Example: row 3 is a FeatureItem, row 4 a hidden AdTextItem and row 5 a RepliesItem.
            // The search starts at 4, skips it as null and finds RepliesItem, so row 3 gets the
            // spacing. If row 5 were a FootItem or the list ended at 4, row 3 would get 0.
            val nextClass = findNextItemClass(position + 1, adapter, parent)
            if (decoratedTypes.contains(nextClass) || class1 == FootItem::class.java) {
                outRect.bottom = spacing
            } else {
                outRect.bottom = 0
            }
        } else {
            outRect.bottom = 0
        }
    }

    /**
     * Walks forward one position at a time until getItemClass returns a class, and returns null
     * once position reaches itemCount.
     */
    private fun findNextItemClass(position: Int, adapter: MultiTypeAdapter, view: RecyclerView): Class<*>? {
        return if (position < adapter.itemCount) {
            getItemClass(position, adapter) ?: findNextItemClass(position + 1, adapter, view)
        } else {
            null
        }
    }

    /**
     * Returns null past the end of the adapter and for an AdTextItem whose showAd is false, so
     * such rows get no offset and are skipped as neighbours.
     */
    private fun getItemClass(position: Int, adapter: MultiTypeAdapter): Class<*>? {
        var itemCls: Class<*>? = null
        if (position < adapter.itemCount) {
            val item = adapter.getItem(position)
            if (item is AdTextItem && !item.showAd) {
                itemCls = null
            } else {
                itemCls = adapter.getItemClass(item)
            }
        }
        return itemCls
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
        // With clipToPadding the divider spans only the padded content area and is clipped to it;
        // otherwise it spans the full width.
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
            // translationY is added to both edges so the divider moves with a child during item
            // animations. The rect covers the bottom offset plus the bottom margin, so it is empty
            // where both are 0.
            val bottom = childBounds.bottom + Math.round(child.translationY)
            val top = child.bottom + Math.round(child.translationY)
            divider.setBounds(left, top, right, bottom)
            divider.draw(canvas)
        }
        canvas.restore()

    }
}
