/*
 * Draws a TextView whose background is a gradient-filled four-sided shape behind centered white
 * text. Each constructor configures the shared paint and the text defaults. onMeasure rebuilds the
 * shared path from the measured size, and onDraw fills that path before the superclass draws the
 * text on top.
 */
package com.dratetia.libraries.clinfo.ui.detail.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

import com.dratetia.support.clutils.utils.DisplayUtils

class CIBigTitleView : TextView {

    /**
     * Set up only in the constructors and reused for every draw.
     */
    private val paint = Paint()
    private val path = Path()

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        // The gradient runs diagonally over a fixed 100 by 100 pixel span and repeats, so on a
        // larger view the two colors cycle rather than stretching across it.
        paint.shader = LinearGradient(0f, 0f, 100f, 100f,
                intArrayOf(Color.parseColor("#FF9D1D"), Color.parseColor("#FFCC3D")), null, Shader.TileMode.REPEAT)
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        text = "大玩家"
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        paint.shader = LinearGradient(0f, 0f, 100f, 100f,
                intArrayOf(Color.parseColor("#FF9D1D"), Color.parseColor("#FFCC3D")), null, Shader.TileMode.REPEAT)
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        text = "大玩家"
    }

    // Slanted parallelogram background behind the text
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        path.reset()
        // Top-left starts a twentieth of the width in (10px on a 200px-wide view), and
        // bottom-right ends the same distance short of the right edge.
        path.moveTo(measuredWidth / 20f, 0f)
        path.lineTo(measuredWidth.toFloat(), DisplayUtils.dpToPx(0f))
        path.lineTo(measuredWidth - measuredWidth / 20f, measuredHeight.toFloat())
        path.lineTo(0f, measuredHeight.toFloat())
        path.close()
    }

    override fun onDraw(canvas: Canvas?) {
        // The path is filled first so the text drawn by super.onDraw lands over it.
        canvas?.drawPath(path, paint)
        super.onDraw(canvas)
    }
}
