/*
 * Draws 1px grey dividers in a MultiTypeAdapter list above rows holding FollowCarModel or
 * SearchCarTypeResult items. getItemOffsets reserves 2px under any row whose next row, skipping
 * positions with no item class, is one of those types, and onDraw paints the line into that gap,
 * inset 16dp from the left. Footer rows never get a gap, and FollowCarTitleModel rows keep the gap
 * but get no line. Both callbacks cast the adapter to MultiTypeAdapter, so any other adapter makes
 * them throw.
 */
package cn.branonex.baojia.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.model.SearchCarTypeResultModel
import cn.branonex.baojia.model.follow.FollowCarModel
import cn.branonex.baojia.ui.fragment.follow.provider.FollowCarTitleViewProvider
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter
import com.dratetia.libraries.clui.multitype.list.items.FootItem
import com.dratetia.support.clutils.utils.DensityUtils

class SearchCarTypeAllDecoration : RecyclerView.ItemDecoration() {

    private val dividerHeight = 1
    private val dividerDrawable = ColorDrawable(Color.parseColor("#E8E8E8"))
    private val bounds = Rect()
    private val dividerMarginStart = DensityUtils.dp2px(16F)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemPosition = parent.getChildAdapterPosition(view)

        // A negative position, such as NO_POSITION for a view being removed, gets no offset.
        if (itemPosition < 0) {
            return
        }

        val adapter = parent.adapter as MultiTypeAdapter
        val currentItemClass = getItemClass(adapter, itemPosition)

        if (currentItemClass == null || currentItemClass == FootItem::class.java) {
            return
        }

        //判断是否还有车辆待显示
        val nextClass = findNextItemClass(adapter, itemPosition + 1)
        if (nextClass == FollowCarModel::class.java || nextClass == SearchCarTypeResultModel.SearchCarTypeResult::class.java) {
            // Two pixels are reserved, but onDraw fills only the top one, leaving a 1px gap below
            // the line.
            outRect.bottom = dividerHeight * 2
        }
    }

    /**
     * Scans forward recursively past positions whose class is null and returns null once past the
     * end, so the last row gets no divider.
     */
    private fun findNextItemClass(adapter: MultiTypeAdapter, position: Int): Class<*>? {
        if (position < adapter.itemCount) {
            val itemClass = getItemClass(adapter, position)
            if (itemClass == null) {
                return findNextItemClass(adapter, position + 1)
            } else {
                return itemClass
            }
        }
        return null
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter as MultiTypeAdapter
        val childCount = parent.childCount

        for (i in 0 until childCount) {
            val view = parent.getChildAt(i)

            val position = parent.getChildAdapterPosition(view)
            val currentItemClass = getItemClass(adapter, position)

            if (currentItemClass == null || currentItemClass == FootItem::class.java) {
                continue
            }

            val nextClass = findNextItemClass(adapter, position + 1)

            if (currentItemClass != FollowCarTitleViewProvider.FollowCarTitleModel::class.java
                && (nextClass == FollowCarModel::class.java || nextClass == SearchCarTypeResultModel.SearchCarTypeResult::class.java)) {
                //绘制分割线
                parent.getDecoratedBoundsWithMargins(view, bounds)
                // With no margins or translation, a view bottom of 200 gives bounds.bottom 202, so
                // the line covers 200 to 201, one pixel high.
                dividerDrawable.setBounds(dividerMarginStart, view.bottom, parent.width, bounds.bottom - dividerHeight)
                dividerDrawable.draw(c)
            }
        }
    }

    private fun getItemClass(adapter: MultiTypeAdapter, position: Int): Class<*>? {
        if (position >= adapter.itemCount || position < 0) {
            return null
        }
        return adapter.getItemClass(adapter.getItem(position))
    }

}
