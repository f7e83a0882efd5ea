/*
 * Spaces the tags of a horizontal list, giving the first and last items a wider outer gap and
 * every item the same vertical gap.
 */
package com.dratetia.libraries.clinfo.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.support.clutils.utils.DensityUtils

class ItemDecoration : RecyclerView.ItemDecoration() {

  private val spacing = DensityUtils.dp2px(4F)

  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    super.getItemOffsets(outRect, view, parent, state)

    val adapter = parent.adapter ?: return
    val layoutManager = parent.layoutManager ?: return
    val position = layoutManager.getPosition(view)

    // With spacing s, the first item gets 4s left and s right, and the last item gets 4s right and
    // s left. A single item matches branch 0 first, so its right side gets only s.
    when (position) {
      0 -> {
        outRect.left = spacing * 4
        outRect.right = spacing
      }
      adapter.itemCount - 1 -> {
        outRect.right = spacing * 4
        outRect.left = spacing
      }
      else -> {
        outRect.left = spacing
        outRect.right = spacing
      }
    }

    outRect.bottom = spacing
    outRect.top = spacing
  }
}
