package com.dratetia.libraries.login.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.Toolbar

/**
 * The login screens' toolbar: a plain toolbar that can draw a one-pixel divider along its bottom
 * edge (hidden until setDividerVisibility(View.VISIBLE)).
 */
class LoginToolbar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : Toolbar(context, attrs) {

    private val dividerPaint = Paint().apply { color = 0xFFE5E5E5.toInt() }
    private var dividerVisibility = View.GONE

    fun setDividerVisibility(visibility: Int) {
        dividerVisibility = visibility
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (dividerVisibility == View.VISIBLE) {
            canvas.drawRect(0f, (height - 1).toFloat(), width.toFloat(), height.toFloat(), dividerPaint)
        }
    }
}
