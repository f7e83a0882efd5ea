/*
 * A TextView that paints a gradient-filled slanted quadrilateral behind white, centred text. The
 * shape is rebuilt from the measured size on every measure pass. It is drawn before the normal
 * text drawing so the text stays on top.
 */
package com.dratetia.libraries.clcommunity.widget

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

class BigTitleView : TextView {

    private val path = Path()
    private val paint: Paint = Paint()

    /**
     * This runs for each of the three constructors, after the superclass constructor.
     */
    init {
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        // The gradient runs diagonally from (0,0) to (100,100) px and repeats beyond that, so wide
        // views show several bands.
        paint.shader = LinearGradient(0f, 0f, 100f, 100f, intArrayOf(Color.parseColor(""), Color.parseColor("")), null, Shader.TileMode.REPEAT)
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setText("")
    }

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        path.reset()
        // The top edge is inset by width/20 on the left and the bottom edge by width/20 on the
        // right. With a width of 200, the top spans x 10..200 and the bottom x 0..190.
        path.moveTo(measuredWidth / 20f, 0f)
        path.lineTo(measuredWidth.toFloat(), DisplayUtils.dp2px(0f).toFloat())
        path.lineTo((measuredWidth - measuredWidth / 20f), measuredHeight.toFloat())
        path.lineTo(0f, measuredHeight.toFloat())
        path.close()
    }

    override fun onDraw(canvas: Canvas?) {
        // The path is filled first so super.onDraw paints the text over it.
        canvas?.drawPath(path, paint)
        super.onDraw(canvas)
    }

}
