package com.dratetia.libraries.clcommunity.ui.activity.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.support.clutils.utils.DensityUtils

/** Spaces the award winners' row: a gap before each user but the first. */
class AwardUserDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = DensityUtils.dip2px(view.context, 10f)
        }
    }
}
