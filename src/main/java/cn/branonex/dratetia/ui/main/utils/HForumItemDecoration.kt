/*
 * Applies the same left and right inset to every item in a RecyclerView and adds no vertical
 * spacing.
 */
package cn.branonex.dratetia.ui.main.utils

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.dratetia.support.clutils.utils.DensityUtils

class HForumItemDecoration : RecyclerView.ItemDecoration(){
   /**
    * Computed once when the decoration is created and reused for every item.
    */
   private val  sideSpacing= DensityUtils.dp2px(18.0f)
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = sideSpacing
        outRect.right = sideSpacing
    }

}
