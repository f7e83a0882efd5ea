/*
 * Spaces the cells of a grid RecyclerView by filling outRect for each item. The decoration acts
 * only when the list uses a GridLayoutManager and has an adapter. It gives every row except the
 * last a large bottom gap. The first and last columns get half the large gap on their outer side
 * and the small gap on their inner side, and middle columns get the small gap on both sides.
 */
package cn.branonex.baojia.widget

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dratetia.support.clutils.utils.DensityUtils

class FragmentCarServicesBoxDecoration : RecyclerView.ItemDecoration() {
    /**
     * Both gaps are converted from dp to pixels once, when the decoration is created.
     */
    private val smallSpacing = DensityUtils.dp2px(2f)
    private val largeSpacing = DensityUtils.dp2px(20f)

    public override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter
        val tmp = parent.layoutManager
        if (tmp is GridLayoutManager && adapter != null) {
            val layoutManager = parent.layoutManager as GridLayoutManager?
            val adapterPosition = layoutManager!!.getPosition(view)
            val column = layoutManager.spanSizeLookup.getSpanIndex(adapterPosition, layoutManager.spanCount)
            // This holds the index of the last row: 7 items over 4 spans gives ceil(1.75) = 2,
            // minus 1 = 1.
            val rowCount = Math.ceil((adapter.itemCount.toFloat() / layoutManager.spanCount).toDouble()).toFloat() - 1

            // The row is position divided by spanCount, which counts each item as one span, so
            // with 4 spans items 0 to 3 fall in row 0 and get the bottom gap while items 4 to 6 do
            // not.
            if (adapterPosition / layoutManager.spanCount < rowCount) {
                outRect.bottom = largeSpacing
            }

            if (column == 0) {
                outRect.left = largeSpacing / 2
                outRect.right = smallSpacing
            } else if (column == layoutManager.spanCount - 1) {
                outRect.left = smallSpacing
                outRect.right = largeSpacing / 2
            } else {
                outRect.left = smallSpacing
                outRect.right = smallSpacing
            }
        }
    }

}
