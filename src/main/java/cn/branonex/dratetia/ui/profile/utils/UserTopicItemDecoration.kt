/*
 * Spaces a staggered grid of user topics. Footer items get only 8dp above and below. Every other
 * item gets an 8dp top gap, 16dp on its column's outer side and 4dp on the inner side, so
 * neighbouring columns sit 8dp apart. The grid must use StaggeredGridLayoutManager and
 * UserTopicAdapter, because both casts throw otherwise.
 */
package cn.branonex.dratetia.ui.profile.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import cn.branonex.dratetia.ui.profile.adapter.UserTopicAdapter
import com.dratetia.libraries.clui.multitype.list.items.FootItem
import com.dratetia.support.clutils.utils.DensityUtils

class UserTopicItemDecoration : RecyclerView.ItemDecoration() {
    private var gapSpacing: Int
    private var edgeSpacing: Int

    init {
        gapSpacing = DensityUtils.dp2px(8.0f)
        edgeSpacing = DensityUtils.dp2px(16.0f)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val params = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
        val position = parent.getChildAdapterPosition(view)
        // Views with no adapter position, such as ones being removed, get no offsets.
        if (position == RecyclerView.NO_POSITION) return
        val index = params.spanIndex
        val adapter = parent.adapter as UserTopicAdapter
        val data = adapter.getItem(position)

        when (adapter.getItemClass(data)) {
            FootItem::class.java -> {
                outRect.top = gapSpacing
                outRect.bottom = gapSpacing
            }
            else -> {
                outRect.top = gapSpacing
                // Outer edge of each column gets the wide spacing, the inner edges share the gap
                if (index == 0) {
                    outRect.left = edgeSpacing
                    outRect.right = gapSpacing / 2
                } else {
                    outRect.left = gapSpacing / 2
                    outRect.right = edgeSpacing
                }
            }
        }
    }
}
