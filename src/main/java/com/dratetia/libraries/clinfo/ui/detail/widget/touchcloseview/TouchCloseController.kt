package com.dratetia.libraries.clinfo.ui.detail.widget.touchcloseview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * Drag-down-to-close for the flash news image screens, and the open/close animation between a
 * list item's view and the large image.
 *
 * As a gesture helper (attached to a layout and the view that moves): a vertical drag moves the
 * view with the finger and hides the extra views; on release past a quarter of the layout's
 * height the screen closes, else the view springs back and the extra views show again.
 */
class TouchCloseController(private val context: Context? = null) {

    interface Callback {
        fun onMove(f: Float)
        fun onHide()
        fun onShow()
        fun isCloseAllowed(): Boolean
        fun onClose(close: Boolean)
    }

    interface Listener {
        fun onStateChanged(v: View?, b: Boolean)
    }

    private var active = false
    private var parent: View? = null
    private var target: View? = null
    private var callback: Callback? = null
    private var closeListener: Listener? = null
    private var downX = 0f
    private var downY = 0f
    private var dragging = false
    private val touchSlop = context?.let { ViewConfiguration.get(it).scaledTouchSlop } ?: 8

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun attach(parent: View, target: View) {
        this.parent = parent
        this.target = target
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun setCloseListener(listener: Listener?) {
        this.closeListener = listener
    }

    /** True when the touch belongs to a drag that this helper handles. */
    fun handleTouchEvent(event: MotionEvent): Boolean {
        val view = target ?: return false
        if (!active || callback?.isCloseAllowed() == false) {
            return false
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = event.rawY - downY
                val dx = event.rawX - downX
                if (!dragging && dy > touchSlop && dy > Math.abs(dx)) {
                    dragging = true
                    callback?.onHide()
                    closeListener?.onStateChanged(view, true)
                }
                if (dragging) {
                    view.translationY = Math.max(0f, dy)
                    callback?.onMove(view.translationY)
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    dragging = false
                    val height = parent?.height ?: view.height
                    val close = height > 0 && view.translationY > height / 4f
                    if (close) {
                        callback?.onClose(true)
                    } else {
                        view.animate().translationY(0f).setDuration(200).start()
                        callback?.onShow()
                        closeListener?.onStateChanged(view, false)
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * Grows the large image from the list item's place (or fades it in when the item's view is
     * gone), then runs end.
     */
    fun open(from: View?, to: View, root: FrameLayout, url: String?, end: () -> Unit) {
        val offset = offsetOf(from, root)
        if (offset == null) {
            to.alpha = 0f
            end()
            to.animate().alpha(1f).setDuration(200).start()
            return
        }
        to.post {
            val scale = if (to.width > 0) from!!.width.toFloat() / to.width else 1f
            to.pivotX = 0f
            to.pivotY = 0f
            to.scaleX = scale
            to.scaleY = scale
            to.translationX = offset.first - to.left
            to.translationY = offset.second - to.top
            end()
            to.animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f).setDuration(250)
                .setListener(null).start()
        }
    }

    /**
     * Shrinks the large image back to the list item's place (or fades it out), then finishes the
     * screen without a window animation.
     */
    fun close(from: View, to: View?, root: FrameLayout, url: String?) {
        val activity = root.context as? Activity
        val finish = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                activity?.finish()
                activity?.overridePendingTransition(0, 0)
            }
        }
        val offset = offsetOf(to, root)
        if (offset == null || from.width == 0) {
            from.animate().alpha(0f).setDuration(200).setListener(finish).start()
            return
        }
        val scale = to!!.width.toFloat() / from.width
        from.pivotX = 0f
        from.pivotY = 0f
        from.animate().scaleX(scale).scaleY(scale)
            .translationX(offset.first - from.left).translationY(offset.second - from.top)
            .setDuration(250).setListener(finish).start()
    }

    /** Where view sits inside root, or null when it is not on screen. */
    private fun offsetOf(view: View?, root: View): Pair<Float, Float>? {
        if (view == null || !view.isAttachedToWindow || view.width == 0) {
            return null
        }
        val a = IntArray(2)
        val b = IntArray(2)
        view.getLocationOnScreen(a)
        root.getLocationOnScreen(b)
        return Pair((a[0] - b[0]).toFloat(), (a[1] - b[1]).toFloat())
    }
}
