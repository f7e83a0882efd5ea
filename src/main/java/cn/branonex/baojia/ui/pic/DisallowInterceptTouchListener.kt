package cn.branonex.baojia.ui.pic

import android.view.MotionEvent
import android.view.View

// Keeps the parent from intercepting touches so the web content can handle drags itself
object DisallowInterceptTouchListener : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent?): Boolean {
        view.parent.requestDisallowInterceptTouchEvent(true)
        // Returning false leaves the event unconsumed, so the WebView still handles it.
        return false
    }
}
