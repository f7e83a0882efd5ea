/*
 * Adds space below detail-page list rows and paints dividers into it, chosen by the item class of
 * each row and of the next row. getItemOffsets reserves either a 0.5dp line or a 6dp gap. onDraw
 * fills the strip between the child's bottom and its decorated bottom. The fill is a grey line
 * inset 16dp on both sides or a full-width grey block. Footer rows and the last row get neither.
 */
package com.dratetia.libraries.clinfo.widget.divider

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clinfo.g.model.RelevantCar
import com.dratetia.libraries.clinfo.model.info.RecommendItem
import com.dratetia.libraries.clinfo.model.infodetail.post.PostDivider
import com.dratetia.libraries.clinfo.model.infodetail.post.PostFooter
import com.dratetia.libraries.clinfo.model.infodetail.post.ReplyAction
import com.dratetia.libraries.clinfo.model.infodetail.post.ReplyItem
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter
import com.dratetia.libraries.clui.multitype.list.items.FootItem
import com.dratetia.support.clutils.utils.DensityUtils

class DetailDecoration : RecyclerView.ItemDecoration() {

    private val dividerThickness = DensityUtils.dp2px(0.5f)
    private val gapHeight = DensityUtils.dp2px(6f)

    private val sideMargin = DensityUtils.dp2px(16f)

    private val dividerDrawable = ColorDrawable(Color.parseColor("#e8e8e8"))
    private val gapDrawable = ColorDrawable(Color.parseColor("#f4f5f6"))

    private val bounds = Rect()

    /**
     * The position must be greater than 0, so the row at position 0 never resolves a class and
     * never gets an offset or a drawing.
     */
    private fun getItemClass(adapter: MultiTypeAdapter, position: Int): Class<*>? {
        if (position < adapter.itemCount && position > 0) {
            return adapter.getItemClass(adapter.getItem(position))
        }
        return null
    }

    /**
     * Walks forward from the position until a row resolves to a non-null class. It returns null
     * once the position reaches itemCount.
     */
    private fun findItemClass(adapter: MultiTypeAdapter, position: Int): Class<*>? {
        if (position < adapter.itemCount && position > 0) {
            val clazz = getItemClass(adapter, position)
            return if (clazz != null) {
                clazz
            } else {
                findItemClass(adapter, position + 1)
            }
        }
        return null
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val pos = parent.getChildAdapterPosition(view)

        if (pos < 0) {
            return
        }

        val adapter = parent.adapter as? MultiTypeAdapter ?: return

        val nowClass = getItemClass(adapter, pos) ?: return

        if (nowClass == FootItem::class.java) {
            return
        }

        // With no later row, as for the final item, no bottom space is reserved.
        val nextClass = findItemClass(adapter, pos + 1) ?: return

        // Branches are tested in order and only the first match sets outRect.bottom. Any row
        // followed by a RecommendItem or RelevantCar gets 0.5dp. A ReplyItem followed by a
        // ReplyAction gets 6dp. Combinations that match no branch keep a zero offset.
        if (nextClass == RecommendItem::class.java) {
            outRect.bottom = dividerThickness
        } else if (nextClass == RelevantCar::class.java) {
            outRect.bottom = dividerThickness
        } else if (nowClass == ReplyItem::class.java && nextClass == ReplyAction::class.java) {
            outRect.bottom = gapHeight
        } else if (nextClass == PostDivider::class.java) {
            outRect.bottom = gapHeight
        } else if (nextClass == PostFooter::class.java) {
            outRect.bottom = gapHeight
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter as MultiTypeAdapter

        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)

            val pos = parent.getChildAdapterPosition(child)

            val nowClass = getItemClass(adapter, pos) ?: continue

            if (nowClass == FootItem::class.java) {
                continue
            }

            // bounds.bottom includes the offset reserved in getItemOffsets. The strip from
            // child.bottom to bounds.bottom is therefore exactly the reserved space, such as 6dp
            // before a PostFooter.
            parent.getDecoratedBoundsWithMargins(child, bounds)

            val nextClass = findItemClass(adapter, pos + 1) ?: continue

            // A line is painted only when the current and next rows share a class. Space is
            // reserved for any row before a RecommendItem, so a different row before one shows a
            // 0.5dp strip of unpainted background. A ReplyItem to ReplyAction gap is likewise left
            // unpainted.
            if (nowClass == RecommendItem::class.java && nextClass == RecommendItem::class.java) {
                dividerDrawable.setBounds(sideMargin, child.bottom, parent.width - sideMargin, bounds.bottom)
                dividerDrawable.draw(canvas)
            } else if (nowClass == RelevantCar::class.java && nextClass == RelevantCar::class.java) {
                dividerDrawable.setBounds(sideMargin, child.bottom, parent.width - sideMargin, bounds.bottom)
                dividerDrawable.draw(canvas)
            } else if (nextClass == PostDivider::class.java) {
                gapDrawable.setBounds(0, child.bottom, parent.width, bounds.bottom)
                gapDrawable.draw(canvas)
            } else if (nextClass == PostFooter::class.java) {
                gapDrawable.setBounds(0, child.bottom, parent.width, bounds.bottom)
                gapDrawable.draw(canvas)
            } else if (nextClass == RelevantCar::class.java) {
            }
        }
    }
}
