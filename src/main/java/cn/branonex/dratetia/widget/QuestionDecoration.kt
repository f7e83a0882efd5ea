/*
 * Adds a colored gap below each question-list row whose item class resolves to something other
 * than FootItem, skipping ForumTopicAdModel items and positions past the adapter's item count.
 * getItemOffsets reserves dividerHeight pixels under such rows, and onDraw paints dividerDrawable
 * into that same gap. Both paths decide through resolveItemClass, so the reserved space and the
 * paint stay in step. The RecyclerView's adapter must be a MultiTypeAdapter, because both paths
 * cast it to one.
 */
package cn.branonex.dratetia.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.dratetia.model.question.ForumTopicAdModel
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter
import com.dratetia.libraries.clui.multitype.list.items.FootItem
import com.dratetia.support.clutils.utils.DensityUtils

/**
 * 问答列表分割线
 */
class QuestionDecoration : RecyclerView.ItemDecoration() {

    private var dividerHeight = DensityUtils.dp2px(4f)
    private val itemBounds = Rect()
    private var dividerDrawable: Drawable = ColorDrawable(Color.parseColor("#f4f5f6"))
    private var blankDrawable: Drawable = ColorDrawable(Color.WHITE)


    /**
     * When clipToPadding is set, drawing is clipped to the padded area and spans between the
     * paddings; otherwise it spans the full width. The save() and restore() calls bracket the clip
     * so that later drawing is not clipped.
     */
    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        canvas.save()

        val left: Int
        val right: Int
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight

            val top = parent.paddingTop
            val bottom = parent.height - parent.paddingBottom
            canvas.clipRect(left, top, right, bottom)
        } else {
            left = 0
            right = parent.width
        }

        val adapter = parent.adapter as MultiTypeAdapter
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, itemBounds)
            val params = child.layoutParams as RecyclerView.LayoutParams

            // The gap runs from the child's bottom margin edge to the bottom of its decorated
            // bounds, which include the offset from getItemOffsets. For example, a child bottom of
            // 300, a margin of 0 and an offset of 8 give a divider from 300 to 308. Adding
            // translationY keeps the divider attached to the row while items animate.
            val bottom = itemBounds.bottom + Math.round(child.translationY)
            val top = child.bottom + params.bottomMargin + Math.round(child.translationY)

            val position = parent.getChildAdapterPosition(child)
            // A negative position (NO_POSITION) is returned for children being removed or not
            // bound to an adapter position, and these get no divider.
            if (position < 0) {
                continue
            }
            val itemType = resolveItemClass(position, adapter)

            val isLastCard: Boolean = itemType != null && itemType != FootItem::class.java

            if (isLastCard) {
                dividerDrawable.setBounds(left, top, right, bottom)
                dividerDrawable.draw(canvas)
            } else {
                blankDrawable.setBounds(0, 0, 0, 0)
                blankDrawable.draw(canvas)
            }
        }
        canvas.restore()
    }

    /**
     * Returns null for ForumTopicAdModel items and for positions at or beyond itemCount, and both
     * callers treat null as no divider; otherwise it returns the adapter's class for the item.
     */
    private fun resolveItemClass(position: Int, adapter: MultiTypeAdapter): Class<*>? {
        var resultClz: Class<*>? = null
        if (position < adapter.itemCount) {
            val item = adapter.getItem(position)
            resultClz = if (item is ForumTopicAdModel) {
                null
            } else {
                adapter.getItemClass(item)
            }
        }
        return resultClz
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) {
            return
        }
        val adapter = parent.adapter as MultiTypeAdapter
        val itemType = resolveItemClass(position, adapter)
        val isLastCard: Boolean = itemType != null && itemType != FootItem::class.java

        if (isLastCard) {
            outRect.bottom = dividerHeight
        } else {
            outRect.bottom = 0
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        if (parent.layoutManager == null) {
            return
        }
        drawVertical(c, parent)
    }
}
