package cn.branonex.dratetia.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class AttentionUserDecoration2 : RecyclerView.ItemDecoration() {

    /**
     * The first item gets the wide inset on the left. The last item, also when it is the first,
     * gets it on the right. Every other item, including the first, gets twice the divider height
     * on its right as spacing.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val index = parent.getChildAdapterPosition(view)
        val itemCount = parent.adapter?.itemCount
        val dp16 = MainRecommendDecoration.dividerInset
        val dp6 = MainRecommendDecoration.dividerHeight * 2
        if (index == 0) {
            outRect.left = dp16
            outRect.right = if (itemCount == 1) dp16 else dp6
        } else if (itemCount != null && index == itemCount - 1) {
            outRect.right = dp16
        } else {
            outRect.right = dp6
        }
    }
}
