package com.dratetia.libraries.clui.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import com.dratetia.support.clutils.utils.DensityUtils

/**
 * The dots of a pager indicator: one per real page, centred, the current page's dot in the
 * selected colour. Page positions wrap onto the real pages (endless pagers).
 */
class PagerNavigator(context: Context) : View(context) {

    var indicatorColor: Int = Color.GRAY
        set(value) {
            field = value
            invalidate()
        }

    var selectedIndicatorColor: Int = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }

    private var adapter: CLPagerAdapter? = null
    private var selected = 0
    private val radius = DensityUtils.dp2px(context, 3f).toFloat()
    private val gap = DensityUtils.dp2px(context, 6f).toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setAdapter(adapter: CLPagerAdapter) {
        this.adapter = adapter
        notifyDataSetChanged()
    }

    fun notifyDataSetChanged() {
        val count = adapter?.getRealCount() ?: 0
        if (selected >= count) selected = 0
        invalidate()
    }

    fun onAttach() {
        invalidate()
    }

    fun onDetach() {
    }

    fun onPageScrollStateChanged(state: Int) {
    }

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    fun onPageSelected(position: Int) {
        val count = adapter?.getRealCount() ?: 0
        selected = if (count > 0) position % count else 0
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val count = adapter?.getRealCount() ?: 0
        if (count <= 0) return
        val total = count * radius * 2 + (count - 1) * gap
        var cx = (width - total) / 2 + radius
        val cy = height / 2f
        for (i in 0 until count) {
            paint.color = if (i == selected) selectedIndicatorColor else indicatorColor
            canvas.drawCircle(cx, cy, radius, paint)
            cx += radius * 2 + gap
        }
    }
}
