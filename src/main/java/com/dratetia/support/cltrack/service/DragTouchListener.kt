/*
 * Moves a floating window with the finger: each move shifts the shared layout params by the delta
 * since the last event and applies them, and a release past touch slop becomes a cancel.
 */
package com.dratetia.support.cltrack.service

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import kotlin.math.abs

/**
 * 在悬浮窗中，响应拖动操作
 */
class DragTouchListener(
    private val mLayoutParams: WindowManager.LayoutParams,
    private val mWindowManager: WindowManager,
) : View.OnTouchListener {

    /**
     * Last screen position, advanced on every move so each step adds only the new delta.
     */
    private var lastRawX = 0
    private var lastRawY = 0
    private var downRawX = 0
    private var downRawY = 0

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val action = event.action
        if (action == MotionEvent.ACTION_DOWN) {
            lastRawX = event.rawX.toInt()
            lastRawY = event.rawY.toInt()
            downRawX = lastRawX
            downRawY = lastRawY
        } else if (action == MotionEvent.ACTION_MOVE) {
            val rawX = event.rawX.toInt()
            val rawY = event.rawY.toInt()

            val dx = rawX - lastRawX
            val dy = rawY - lastRawY

            lastRawX = rawX
            lastRawY = rawY

            // Raw coordinates are screen-based, so deltas stay correct while the view moves.
            mLayoutParams.x += dx
            mLayoutParams.y += dy

            mWindowManager.updateViewLayout(v, mLayoutParams)
        } else if (action == MotionEvent.ACTION_UP) {
            val slop = ViewConfiguration.get(v.context).scaledTouchSlop
            // Example: slop 8, press at x=100, release at x=112 gives 12 > 8, so the tap is
            // cancelled.
            if (abs(event.rawX.toInt() - downRawX) > slop || abs(event.rawY.toInt() - downRawY) > slop) {
                event.action = MotionEvent.ACTION_CANCEL
            }
        }
        // Returning false leaves the event to the view, so its click listener still fires on a tap;
        // a drag ends as a cancel instead.
        return false
    }
}
