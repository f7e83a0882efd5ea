/*
 * On every offset query, records each laid-out child's decorated height by adapter position. It
 * then sums the stored heights above the first visible row and adds how far that row's top sits
 * above the list.
 */
package com.dratetia.libraries.clcommunity.ui.feature.util

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 纵向列表的布局管理器，滚动距离按已经排过的每一行的实际高度累加，行高不同时也准确
 * （默认的估算把所有行当作一样高）。
 */
class LinearLayoutManagerAccurateOffset(context: Context?) : LinearLayoutManager(context) {

    /** 排过的行的高度（含分隔），按位置存放 */
    private val heights = HashMap<Int, Int>()

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        if (childCount == 0) {
            return 0
        }
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            // Positions never laid out stay absent and count as 0 in the sum below.
            heights[getPosition(child)] = getDecoratedMeasuredHeight(child)
        }
        val first = findFirstVisibleItemPosition()
        val firstView = findViewByPosition(first) ?: return 0
        // Example: rows 0 and 1 are stored as 100 and 150 px, and row 2 is first visible with its
        // top at -30, so the offset is 30 + 100 + 150 = 280.
        var offset = -getDecoratedTop(firstView)
        for (position in 0 until first) {
            offset += heights[position] ?: 0
        }
        return offset
    }
}
