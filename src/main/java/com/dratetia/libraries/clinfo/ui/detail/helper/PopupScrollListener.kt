/*
 * Scroll listener that shows a popup once the user scrolls down onto a top or bottom item of the
 * detail list. All four lateinit fields must be set before the first scroll callback. The shared
 * PopupState records whether the popup has already been shown.
 */
package com.dratetia.libraries.clinfo.ui.detail.helper

import android.view.Gravity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clinfo.model.infodetail.post.InfoBottomItem
import com.dratetia.libraries.clinfo.model.infodetail.post.InfoTopItem
import com.dratetia.libraries.clinfo.ui.detail.adapter.CIInfoDetailAdapter
import com.dratetia.libraries.clinfo.utils.cache.InfoCacheUtil
import cn.branonex.dratetia.widget.toolbar.ClToolbar
import com.dratetia.support.clutils.utils.DensityUtils

class PopupScrollListener() : RecyclerView.OnScrollListener() {
    lateinit var popupState: PopupState
    lateinit var layoutManager: LinearLayoutManager
    lateinit var toolbar: ClToolbar
    lateinit var adapter: CIInfoDetailAdapter

    /**
     * Only downward scrolls (dy > 0) count. The popup is skipped when InfoCacheUtil reports the
     * context as cached, or when the shown flag is already set.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (dy > 0
            && !InfoCacheUtil.isCached(popupState.context)
            && !popupState.shown
        ) {
            val firstItem: Any = adapter.getItem(layoutManager.findFirstVisibleItemPosition())
            val lastItem: Any = adapter.getItem(layoutManager.findLastVisibleItemPosition())
            if (firstItem is InfoBottomItem
                || lastItem is InfoBottomItem
                || lastItem is InfoTopItem
                || firstItem is InfoTopItem
            ) {
                // Set before showing, so later scroll events skip the popup for good.
                popupState.shown = true
                popupState.popupWindow.isFocusable = false
                popupState.popupWindow.isOutsideTouchable = false
                popupState.popupWindow.showAtLocation(toolbar, Gravity.RIGHT or Gravity.TOP, 0, DensityUtils.dpToPx(50f))
            }
        }
    }
}
