/*
 * Reserves a one-dp gap under every item and draws a drawable line at the bottom of section header
 * rows. A header is skipped when the item right after it is a FootItem. getItemOffsets reserves
 * the gap for all children alike. onDraw walks the visible children, looks up each one's adapter
 * item through BaseMultiAdapter, and paints `R.drawable.shape_v_div_decor` flush with the bottom
 * of the decorated bounds. The line's height comes from the drawable's intrinsic height, not from
 * the reserved offset.
 */
package com.dratetia.libraries.clcommunity.ui.main.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.carclub.SectionHeaderModel
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.dratetia.libraries.clui.multitype.list.items.FootItem
import com.dratetia.support.clutils.utils.DensityUtils
import kotlin.math.roundToInt

/**
 * A null context is accepted; onDraw then draws nothing, while offsets are still applied.
 */
class CarClubDivItemDecoration(private val context: Context?) : RecyclerView.ItemDecoration() {

    /**
     * Converted on first use, which is the first getItemOffsets call.
     */
    private val dividerHeight by lazy {
        DensityUtils.dp2px(1f)
    }

    private val dividerPaint by lazy {
        Paint()
    }
    /**
     * Reused for every child on each draw pass and overwritten by getDecoratedBoundsWithMargins,
     * so no Rect is allocated per frame.
     */
    private val bounds = Rect()

    init {
        // Reading dividerPaint here forces the lazy Paint to be created during construction.
        dividerPaint.color = Color.parseColor("#E4E4E4")
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // set() replaces whatever super wrote, so every item, header or not, ends up with only a
        // 1dp bottom gap.
        outRect.set(0, 0, 0, dividerHeight)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        canvas.save()
        val context = context ?: return
        val divider = ContextCompat.getDrawable(context, R.drawable.shape_v_div_decor)
        val childCount = parent.childCount
        var rect = Rect()
        rect.right = parent.width
        val width = parent.width
        // The cast throws if the list uses any other adapter type or has none.
        val adapter = parent.adapter as BaseMultiAdapter<*>
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val adapterPosition = parent.getChildAdapterPosition(child)
            // Children being removed or not yet bound report -1 and are skipped.
            if (adapterPosition < 0) {
                continue
            }
            val item = adapter.getItem(adapterPosition)
            if (item is SectionHeaderModel) {
                val item1 = adapter.getItem(adapterPosition + 1)
                if (item1 is FootItem) {
                    continue
                }
                parent.getDecoratedBoundsWithMargins(child, bounds)
                // Adding translationY keeps the line attached to rows that are animating.
                val bottom = bounds.bottom + child.translationY.roundToInt()
                // For example, with bounds.bottom 500, translationY 0 and a 2px-tall drawable, the
                // line covers 498 to 500 across the full width.
                val top = bottom - divider!!.intrinsicHeight
                divider.setBounds(0, top, width, bottom)
                divider.draw(canvas)
            }
        }
        canvas.restore()
    }

}
