/*
 * Spaces and paints a grid list that holds three item kinds, told apart by the class
 * MultiTypeAdapter.onFlattenClass returns: ExerciseItem rows, ExerciseGridItem cells and String
 * rows. getItemOffsets gives each kind a 4, 8 or 16 dp gap. onDraw then fills those gaps:
 * drawVertical paints the strip under each child first, and drawHorizontal then paints the side
 * gutters of grid cells over it. Children must carry GridLayoutManager params and the adapter must
 * be a MultiTypeAdapter, or the casts throw.
 */
package com.dratetia.libraries.clcommunity.ui.main.util

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dratetia.libraries.clcommunity.model.exercise.ExerciseItem
import com.dratetia.libraries.clcommunity.ui.chelunhui.adapter.ExerciseGridItem
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter
import com.dratetia.support.clutils.utils.DensityUtils

class ExerciseDecoration : RecyclerView.ItemDecoration() {

    private val smallSpacing = DensityUtils.dp2px(4f)
    private val mediumSpacing = DensityUtils.dp2px(8f)
    private val largeSpacing = DensityUtils.dp2px(16f)
    private val bounds = Rect()

    private var grayDivider: Drawable = ColorDrawable(Color.parseColor("#f4f5f6"))
    private var whiteDivider: Drawable = ColorDrawable(0xFFFFFFFF.toInt())

    /**
     * Returns -1 for layout managers other than grid or staggered grid. In that case no span index
     * equals -2, so every cell gets the 8dp right gap.
     */
    private fun getSpanCount4(view: RecyclerView): Int {
        var layoutManager = view.layoutManager
        var spanCount = -1
        when (layoutManager) {
            is GridLayoutManager -> {

                spanCount = layoutManager.spanCount
            }
            is StaggeredGridLayoutManager -> {

                spanCount = layoutManager.spanCount
            }
        }
        return spanCount
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        var layoutPosition = parent.getChildLayoutPosition(view)
        // spanIndex is the column the cell occupies. The cast fails for children laid out by a
        // non-grid manager.
        var spanIndex = (view.layoutParams as GridLayoutManager.LayoutParams).spanIndex
        var adapterPosition = parent.getChildAdapterPosition(view)
        if (adapterPosition < 0) return
        var adapter = parent.adapter as MultiTypeAdapter
        var item = adapter.getItem(adapterPosition)
        val itemClass = adapter.onFlattenClass(item)
        if (itemClass == ExerciseItem::class.java) {
            // Items of any class not handled below leave outRect as it was passed in.
            outRect.bottom = smallSpacing
        } else if (itemClass == ExerciseGridItem::class.java) {
            // With 2 spans, column 0 gets 16dp left and 8dp right, and column 1 gets 8dp left and
            // 16dp right. With 1 span, the single column gets 16dp on both sides.
            outRect.left = if (spanIndex == 0) largeSpacing else mediumSpacing
            outRect.right = if (spanIndex == getSpanCount4(parent) - 1) largeSpacing else mediumSpacing
            outRect.bottom = largeSpacing
        } else if (itemClass == String::class.java) {
            outRect.bottom = largeSpacing
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        if (parent.layoutManager == null) {
            return
        }
        // Order matters: the white side gutters are drawn after, and therefore over, the bottom
        // strips.
        drawVertical(canvas, parent)
        drawHorizontal(canvas, parent)
    }


    /**
     * Paints only the left and right gutters of ExerciseGridItem cells white. Each gutter runs the
     * full decorated height, so it includes the bottom gap.
     */
    private fun drawHorizontal(canvas: Canvas, parent: RecyclerView) {
        canvas.save()
        var adapter = parent.adapter as MultiTypeAdapter
        var childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, bounds)
            var adapterPosition = parent.getChildAdapterPosition(child)
            if (adapterPosition < 0) continue
            var itemClass = adapter.onFlattenClass(adapter.getItem(adapterPosition))

            // 画 item 外届两侧间隙
            if (itemClass == ExerciseGridItem::class.java) {
                // The left gutter runs from the decorated left edge to the child's left edge. The
                // right gutter runs from the child's right edge to the decorated right edge.
                var left = bounds.left
                var top = bounds.top
                var right = child.left
                var bottom = bounds.bottom
                whiteDivider.setBounds(left, top, right, bottom)
                whiteDivider.draw(canvas)

                left = child.right
                right = bounds.right
                whiteDivider.setBounds(left, top, right, bottom)
                whiteDivider.draw(canvas)
            }
        }
        canvas.restore()
    }

    /**
     * Paints the strip under every child. Grid cells and String rows are painted white; every
     * other class is painted gray.
     */
    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        canvas.save()
        var left = 0
        var right = parent.width
        // When clipping to padding, strips and drawing are both limited to the padded area;
        // otherwise strips span the full width.
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            canvas.clipRect(left, parent.paddingTop, right, parent.height - parent.paddingBottom)
        }
        var adapter = parent.adapter as MultiTypeAdapter
        var childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, bounds)
            val params: RecyclerView.LayoutParams = child.layoutParams as RecyclerView.LayoutParams
            var bottom = bounds.bottom + Math.round(child.translationY)
            // The strip starts below the child's bottom margin and ends at the decorated bottom,
            // so it covers exactly the bottom offset. For example, child.bottom 300, margin 0 and
            // bounds.bottom 316 give a 16px strip from 300 to 316.
            var top = child.bottom + params.bottomMargin + Math.round(child.translationY)
            var adapterPosition = parent.getChildAdapterPosition(child)
            if (adapterPosition < 0) continue
            var itemClass = adapter.onFlattenClass(adapter.getItem(adapterPosition))
            // Grid cells use their own decorated width rather than the row width, so each cell
            // paints only the strip beneath itself.
            if (itemClass == ExerciseGridItem::class.java) { // 画 item 间隙
                whiteDivider.setBounds(bounds.left, top, bounds.right, bottom)
                whiteDivider.draw(canvas)
            } else if (itemClass == String::class.java) {
                whiteDivider.setBounds(left, top, right, bottom)
                whiteDivider.draw(canvas)
            } else {
                // This also covers ExerciseItem rows and any class not handled in getItemOffsets;
                // for the latter the strip has no height.
                grayDivider.setBounds(left, top, right, bottom)
                grayDivider.draw(canvas)
            }
        }
        canvas.restore()
    }
}
