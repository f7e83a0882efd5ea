package com.dratetia.libraries.clcommunity.ui.feature.util

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.dratetia.widget.toolbar.ClToolbar

/**
 * 专题页头图上的标题栏
 */
object FeatureLayoutUtil {

    /**
     * The toolbar over the header picture is clear at the top of the list and turns opaque white as
     * the header of [headerHeight] pixels scrolls away under it.
     */
    @JvmStatic
    fun bindHeaderScroll(activity: Activity, list: RecyclerView, toolbar: ClToolbar?, headerHeight: Float) {
        if (toolbar == null) return
        val background = ColorDrawable(Color.WHITE)
        background.alpha = 0
        toolbar.background = background
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val range = (headerHeight - toolbar.height).coerceAtLeast(1f)
                background.alpha = (255 * (recyclerView.computeVerticalScrollOffset() / range).coerceIn(0f, 1f)).toInt()
            }
        })
    }
}
