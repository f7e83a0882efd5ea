/*
 * Sets the item offsets of a comment list backed by a MultiTypeAdapter. It finds the item at each
 * child's adapter position and picks the side to pad from that item's type.
 */
package com.dratetia.libries.clvideolist.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libries.clvideolist.model.PostModel
import com.dratetia.libries.clvideolist.model.PostStatusModel
import com.dratetia.libraries.clui.multitype.MultiTypeAdapter
import com.dratetia.support.clutils.utils.DensityUtils

/** Spacing of the comment sheet: replies are indented under their post, and each floor ends with a gap. */
class VideoReplyDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Returns -1 (NO_POSITION) for a view that is being removed or is not yet bound, so the
        // range check below is needed.
        val position = parent.getChildAdapterPosition(view)
        // Any other adapter type gets no offsets at all.
        val adapter = parent.adapter as? MultiTypeAdapter ?: return
        if (position < 0 || position >= adapter.itemCount) return
        // Only one side is set per item, and RecyclerView zeroes outRect before this call. A
        // PostModel gets 12dp above it, a PostStatusModel gets 8dp below it, and any other item
        // gets 40dp on its left.
        when (adapter.getItem(position)) {
            is PostModel -> outRect.top = DensityUtils.dip2px(12f)
            is PostStatusModel -> outRect.bottom = DensityUtils.dip2px(8f)
            else -> outRect.left = DensityUtils.dip2px(40f)
        }
    }
}
