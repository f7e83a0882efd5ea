/*
 * Snaps a vertical list so that an item's top edge lines up with the list's top padding.
 * getDistanceToSnap measures that signed offset for a child, and calculateDistanceToFinalSnap
 * scrolls by it on the y axis only. findSnapView chooses the resting item after a drag, and
 * findTargetSnapPosition chooses it after a fling from the laid-out children's offsets and the
 * fling direction.
 */
package com.dratetia.libraries.clui.date

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

internal class DatePickerSnapHelper : PagerSnapHelper() {

    private var verticalHelper: OrientationHelper? = null

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
        // x is always 0; y is positive when the target sits below the top padding and negative
        // when it has scrolled above it.
        return intArrayOf(0, getDistanceToSnap(layoutManager, targetView, getVerticalHelper(layoutManager)))
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        if (layoutManager is LinearLayoutManager) {
            val firstVisibilityPos = layoutManager.findFirstVisibleItemPosition()
            // When the last completely visible item is the adapter's last item, the list is at its
            // end and no snap is made.
            val lastVisibilityPos = layoutManager.findLastCompletelyVisibleItemPosition()
            val completelyLast = lastVisibilityPos == layoutManager.itemCount - 1
            val firstChild = layoutManager.findViewByPosition(firstVisibilityPos)
            // 无可见布局或者已经到达结尾，不需要做任何调整
            if (firstVisibilityPos != RecyclerView.NO_POSITION && !completelyLast) {
                val helper = getVerticalHelper(layoutManager)
                // Example: an item 600 tall whose bottom edge is at 250 gives 250 < 300, so the
                // next item is chosen; with the edge at 400 the first item is scrolled back into
                // full view.
                val onBorder = helper.getDecoratedEnd(firstChild) < helper.getDecoratedMeasurement(firstChild) / 2
                if (onBorder || helper.getDecoratedEnd(firstChild) <= 0) {
                    return if (lastVisibilityPos == layoutManager.itemCount - 1) null else layoutManager
                            .findViewByPosition(firstVisibilityPos + 1)
                }
                return firstChild
            }
            return null
        }
        // Other layout managers use PagerSnapHelper's own choice.
        return super.findSnapView(layoutManager)
    }

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        // 当前childCount
        val childCount = layoutManager.childCount
        // Layout中Item数量，用于判断边界
        val itemCount = layoutManager.itemCount
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION
        }
        // 对齐parent顶部最近的childView
        var closestChildAboveTop: View? = null
        // parent顶部childView的距离，最顶部即0
        var distanceToCloseTop = Int.MIN_VALUE
        // 对齐parent底部最近的childView
        var closestChildAfterBottom: View? = null
        // parent底部childView的距离，最底部即0
        var distanceToCloseBottom = Int.MAX_VALUE

        // closestChildAboveTop ends as the child with the largest offset not above 0, and
        // closestChildAfterBottom as the one with the smallest offset not below 0. An aligned
        // child fills both. Example: offsets -700, -100 and 500 give -100 and 500.
        for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i) ?: continue
            // 获取child距离目标的距离，已对齐时为0
            val distance = getDistanceToSnap(layoutManager, child, getVerticalHelper(layoutManager))

            // 获取距离parent顶部最近的childView，需确保小于等于0，即经过目标
            if (distance in (distanceToCloseTop + 1)..0) {
                distanceToCloseTop = distance
                closestChildAboveTop = child
            }
            // 获取距离parent底部最近的childView，需确保大于等于0
            if (distance >= 0 && distanceToCloseBottom > distance) {
                distanceToCloseBottom = distance
                closestChildAfterBottom = child
            }
        }
        // 速度是否向前
        val forwardDirection = isForwardFling(layoutManager, velocityX, velocityY)
        // 向前
        if (forwardDirection && closestChildAfterBottom != null) {
            // A forward fling goes to the nearest child at or below the top, and a backward fling
            // to the nearest one at or above it.
            return layoutManager.getPosition(closestChildAfterBottom)
        } else if (!forwardDirection && closestChildAboveTop != null) {
            // 向后且获取到closestChildAboveTop
            return layoutManager.getPosition(closestChildAboveTop)
        }
        // 不能简单作为Target，找出targetSnapView后根据速度方向定夺
        val visibleView = if (forwardDirection) closestChildAboveTop else closestChildAfterBottom
        if (visibleView != null) {
            var snapToPosition = layoutManager.getPosition(visibleView)
            // 反向布局，滚动方向相反
            val direction = if (isReverseLayout(layoutManager) == forwardDirection) -1 else 1
            snapToPosition += direction
            if (snapToPosition in 0 until itemCount) {
                return snapToPosition
            }
        }
        return RecyclerView.NO_POSITION
    }

    /**
     * 获取竖直方向的[OrientationHelper]
     *
     * @param layoutManager [RecyclerView.LayoutManager]
     * @return [OrientationHelper]
     */
    private fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        // Created for the first layout manager passed in and reused for every later call.
        return verticalHelper ?: OrientationHelper.createVerticalHelper(layoutManager).also { verticalHelper = it }
    }

    /**
     * 获取到当前Item到目标位置的距离
     *
     * @param layoutManager [RecyclerView.LayoutManager]
     * @param targetView    与目标对齐的view
     * @param helper        [OrientationHelper]
     * @return 当前item到目标Item的差距
     */
    private fun getDistanceToSnap(layoutManager: RecyclerView.LayoutManager, targetView: View, helper: OrientationHelper): Int {
        // 目标距离parent距离的两点距离
        val start = helper.getDecoratedStart(targetView)
        // startAfterPadding is the top padding, so an aligned child gives 0.
        val after = helper.startAfterPadding
        // 目标距离parent开头占了多少
        val startHang = start - after

        return startHang
    }

    /**
     * 是否向前滑动
     *
     * @param layoutManager 布局管理器
     * @param velocityX 横向速度
     * @param velocityY 纵向速度
     * @return 是否向前滑动
     */
    private fun isForwardFling(
        layoutManager: RecyclerView.LayoutManager,
        velocityX: Int,
        velocityY: Int
    ): Boolean {
        return if (layoutManager.canScrollHorizontally()) {
            velocityX > 0
        } else {
            velocityY > 0
        }
    }

    /**
     * 是否倒向布局
     *
     * @param layoutManager 布局管理器
     * @return 是否倒向布局
     */
    private fun isReverseLayout(layoutManager: RecyclerView.LayoutManager): Boolean {
        val itemCount = layoutManager.itemCount
        if (layoutManager is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            val vectorProvider = layoutManager as RecyclerView.SmoothScroller.ScrollVectorProvider
            // In a reversed layout the vector toward the last item points back along the axis, so
            // negative x or y means reversed. A null vector or a manager without this interface
            // counts as normal.
            val vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1)
            return vectorForEnd?.let {
                it.x < 0 || it.y < 0
            } ?: false
        }
        return false
    }
}
