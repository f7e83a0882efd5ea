/*
 * Spaces the cards of a staggered grid. Full-width items get 16dp side insets and a 20dp bottom
 * gap. Other cards get a 16dp outer edge, a 4dp inner edge and an 8dp bottom gap.
 */
package cn.branonex.dratetia.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dratetia.support.clutils.utils.DensityUtils

class FragmentHomeDiscoverFlowDecoration : RecyclerView.ItemDecoration() {

    private val innerGap = DensityUtils.dp(4f)
    private val bottomGap = DensityUtils.dp(8f)
    private val outerGap = DensityUtils.dp(16f)
    private val fullSpanBottomGap = DensityUtils.dp(20f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val index = parent.getChildAdapterPosition(view)

        val lm = parent.layoutManager
        val manager: StaggeredGridLayoutManager?
        if (lm is StaggeredGridLayoutManager) {
            manager = lm
        } else {
            manager = null
        }
        // Views with no adapter position, or lists using any other layout manager, keep the
        // offsets left by the super call.
        if (index >= 0 && manager != null) {
            val layoutParams = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
            if (layoutParams.isFullSpan) {
                // 占满一行的item
                outRect.bottom = fullSpanBottomGap
                outRect.right = outerGap
                outRect.left = outerGap
            } else {
                // Span 0 is the first column. With two spans the columns meet with 4dp plus 4dp,
                // which makes an 8dp gap.
                if (layoutParams.spanIndex == 0) {
                    outRect.left = outerGap
                    outRect.right = innerGap
                } else {
                    outRect.left = innerGap
                    outRect.right = outerGap
                }
                outRect.bottom = bottomGap
            }
        }
    }
}
