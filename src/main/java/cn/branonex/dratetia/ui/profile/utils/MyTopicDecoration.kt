/*
 * Adds a 1dp gap below every item of a RecyclerView and paints that gap light grey, so each row
 * gets a thin horizontal divider. getItemOffsets reserves the space, and onDraw, which runs before
 * the items are drawn, fills each reserved strip.
 */
package cn.branonex.dratetia.ui.profile.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.support.clutils.utils.DensityUtils

class MyTopicDecoration : RecyclerView.ItemDecoration() {

    private var spacing: Int
    private val bounds = Rect()
    private var divider: Drawable

    init {
        spacing = DensityUtils.dp2px(1.0f)
        divider = ColorDrawable(Color.parseColor("#f5f5f5"))
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the bottom offset is set, so the last item also gets a divider below it.
        outRect.bottom = spacing
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        if (parent.layoutManager == null) {
            return
        }

        drawVertical(c, parent)
    }

    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        canvas.save()

        val left: Int
        val right: Int

        // With clipToPadding, the dividers are cut to the padded area so they never draw under the
        // padding; otherwise they span the full width.
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            canvas.clipRect(
                left,
                parent.paddingTop,
                right,
                parent.height - parent.paddingBottom
            )
        } else {
            left = 0
            right = parent.width
        }

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            // bounds.bottom includes the 1dp offset plus any bottom margin, while child.bottom is
            // the view's own edge, so the strip covers exactly the offset and margin.
            parent.getDecoratedBoundsWithMargins(child, bounds)
            // Adding translationY to both edges makes the divider move with the item during
            // animations.
            val bottom = bounds.bottom + Math.round(child.translationY)
            val top = child.bottom + Math.round(child.translationY)
            divider.setBounds(left, top, right, bottom)
            divider.draw(canvas)
        }

        // Undoes the clip set above, so later drawing on the canvas is not limited by it.
        canvas.restore()
    }
}
