package cn.branonex.dratetia.widget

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
import kotlin.math.roundToInt

class MainDiscoverDecoration : RecyclerView.ItemDecoration() {

    private var dividerHeight = DensityUtils.dp(0.5f)
    private var dividerInset = DensityUtils.dp(16f)

    /**
     * 子 View 的边界，循环中复用
     */
    private val bounds = Rect()

    /**
     * 分割线
     */
    private var dividerDrawable: Drawable = ColorDrawable(Color.parseColor("#e8e8e8"))

    /**
     * 不需要分割线时绘制
     */
    private var transparentDrawable: Drawable = ColorDrawable(Color.WHITE)


    /**
     * Returns null past the end of the adapter, and the caller then treats the item like a footer.
     */
    private fun getItemClass(index: Int, adapter: MultiTypeAdapter): Class<*>? {
        return if (index < adapter.itemCount) adapter.getItemClass(adapter.getItem(index)) else null
    }

    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        canvas.save()
        val left: Int
        val right: Int

        // When the list clips to padding, dividers are kept inside the padded area so they don't
        // draw under it.
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            canvas.clipRect(left, parent.paddingTop, right,
                    parent.height - parent.paddingBottom)
        } else {
            left = 0
            right = parent.width
        }

        // This throws ClassCastException if the adapter is not a MultiTypeAdapter.
        val adapter = parent.adapter as MultiTypeAdapter
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)

            parent.getDecoratedBoundsWithMargins(child, bounds)

            val params = child.layoutParams as RecyclerView.LayoutParams
            // The divider spans the bottom offset reserved by getItemOffsets. Adding translationY
            // keeps it attached to a child that is animating.
            val bottom = bounds.bottom + child.translationY.roundToInt()
            val top = child.bottom + params.bottomMargin + child.translationY.roundToInt()
            val position = parent.getChildAdapterPosition(child)

            // Children with no adapter position, such as those being removed, get no divider.
            if (position < 0) {
                continue
            }

            val itemClass = getItemClass(position, adapter)
            if (itemClass == null || itemClass == FootItem::class.java) {
                // These bounds have zero width, so no pixels are drawn for footers or missing
                // items.
                transparentDrawable.setBounds(DensityUtils.dp(16f), 0, DensityUtils.dp(16f), 0)
                transparentDrawable.draw(canvas)
            } else {
                dividerDrawable.setBounds(left + dividerInset, top, right - dividerInset, bottom)
                dividerDrawable.draw(canvas)
            }
        }
        canvas.restore()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) {
            return
        }
        val adapter = parent.adapter as MultiTypeAdapter

        val itemClass = getItemClass(position, adapter)
        // This must agree with the drawing rule: no bottom space for footers or missing items, a
        // 0.5dp strip for everything else.
        if (itemClass == null || itemClass == FootItem::class.java) {
            outRect.bottom = 0
        } else {
            outRect.bottom = dividerHeight
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        // Without a layout manager there are no laid-out children to decorate.
        if (parent.layoutManager == null) return
        drawVertical(canvas, parent)
    }
}
