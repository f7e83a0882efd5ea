/*
 * Puts a 5dp margin on all four sides of every item, so neighbours end up 10dp apart and the outer
 * items sit 5dp from the list edge.
 */
package cn.branonex.dratetia.ui.profile.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.support.clutils.utils.DensityUtils

class UserLabelDecoration : RecyclerView.ItemDecoration() {

    private var spacing: Int

    init {
        spacing = DensityUtils.dp2px(5.0f)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = spacing
        outRect.left = spacing
        outRect.top = spacing
        outRect.right = spacing
    }
}
