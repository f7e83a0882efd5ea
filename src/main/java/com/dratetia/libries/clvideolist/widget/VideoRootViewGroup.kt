package com.dratetia.libries.clvideolist.widget

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * The touch layer over a playing video: a single tap toggles play and pause, a double tap likes
 * (at the tap's point) and then runs the after-like action.
 */
class VideoRootViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var onSingleTap: (() -> Unit)? = null
    private var onDoubleTap: ((Float, Float) -> Unit)? = null
    private var afterDoubleTap: (() -> Unit)? = null

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            onSingleTap?.invoke()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            onDoubleTap?.invoke(e.x, e.y)
            afterDoubleTap?.invoke()
            return true
        }
    })

    fun setCallbacks(singleTap: () -> Unit, doubleTap: (Float, Float) -> Unit, afterDoubleTap: () -> Unit) {
        onSingleTap = singleTap
        onDoubleTap = doubleTap
        this.afterDoubleTap = afterDoubleTap
    }

    override fun onTouchEvent(event: MotionEvent): Boolean = detector.onTouchEvent(event)
}
