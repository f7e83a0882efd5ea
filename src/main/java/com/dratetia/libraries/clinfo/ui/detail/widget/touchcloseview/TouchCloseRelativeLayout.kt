/*
 * Lets a swipe on this RelativeLayout close its host screen. Each touch goes first to a
 * TouchCloseController, and only the events it does not consume reach the children.
 * setupTouchClose activates and attaches the controller, then installs a callback that fades a
 * second view in and out and, when a close is allowed, calls onBackPressed on the hosting
 * Activity.
 */
package com.dratetia.libraries.clinfo.ui.detail.widget.touchcloseview

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat

class TouchCloseRelativeLayout @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val gestureHelper = TouchCloseController(getContext())
    var move_y = 0
    private var canClose = true

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Returning true stops the event here, so children never see gestures the controller
        // claims.
        return if (gestureHelper.handleTouchEvent(event)) {
            true
        } else super.dispatchTouchEvent(event)
    }

    fun setCanClose(canClose: Boolean) {
        this.canClose = canClose
    }

    fun setupTouchClose(view: View, extraView: View) {
        gestureHelper.setActive(true)
        gestureHelper.attach(this, view)
        gestureHelper.setCallback(object : TouchCloseController.Callback {
            override fun onMove(f: Float) {}
            override fun onHide() {
                extraView.visibility = View.INVISIBLE
                ViewCompat.animate(extraView).alpha(0f).setDuration(200).start()
            }

            override fun onShow() {
                extraView.visibility = View.VISIBLE
                ViewCompat.animate(extraView).alpha(1f).setDuration(200).start()
            }



            // Read on every call, so setCanClose still takes effect after setup.
            override fun isCloseAllowed(): Boolean {
                return canClose
            }

            override fun onClose(close: Boolean) {
                // This is the layout's own context; a context that is not an Activity never closes
                // anything.
                val context = context
                if (close && context is Activity) {
                    context.onBackPressed()
                }
            }
        })
        gestureHelper.setCloseListener(NoOpCloseListener)
    }
}
