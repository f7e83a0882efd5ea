/*
 * Base FrameLayout for ad views. It records touch positions, can set its height from its width by
 * a scale factor, and routes on-screen and lifecycle events to the subclass hooks updateVisibility
 * and stopTracking. A ScrollVisibilityTracker, given this view as both target and listener, calls
 * onVisible and onInvisible, and both are passed on to an optional onScreenListener. Tracking
 * starts on each layout, stops when the view is set GONE or INVISIBLE, and is released in
 * onDestroy. onResume and onPause call updateVisibility and stopTracking.
 */
package com.dratetia.support.ad.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.lifecycle.LifecycleOwner
import com.dratetia.support.ad.lifecycle.AdLifecycleListener
import com.dratetia.support.ad.lifecycle.LifecycleBinder
import com.dratetia.support.ad.utils.visibility.ScrollVisibilityTracker
import com.dratetia.support.ad.utils.visibility.VisibilityListener
import com.dratetia.support.ad.utils.visibility.VisibilityTracker

/**
 * <h1>View容器</h1>
 */
abstract class AdViewContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), AdViewLifecycle, VisibilityListener,
    AdLifecycleListener {

    /**
     * Raw screen coordinates of the last ACTION_DOWN and ACTION_UP, set in dispatchTouchEvent.
     */
    var actionDownX = 0
        private set
    var actionDownY = 0
        private set
    var actionUpX = 0
        private set
    var actionUpY = 0
        private set

    /**
     * The same touch points in this view's own coordinates.
     */
    var relativeDownX = 0
        private set
    var relativeDownY = 0
        private set

    var relativeUpX = 0
        private set

    var relativeUpY = 0
        private set

    /**
     * The view's size, taken in onLayout and used as the divisor for the percent values.
     */
    var adWidth = 0
        private set
    var adHeight = 0
        private set

    /**
     * Touch position in thousandths of the width or height. For example, x 150 on a 600 px wide
     * view gives 150 / 600 * 1000 = 250. Before the first layout the size is 0, so the division
     * gives NaN or Infinity, which toInt turns into 0 or Int.MAX_VALUE.
     */
    var percentDownX = 0
        private set

    var percentDownY = 0
        private set

    var percentUpX = 0
        private set

    var percentUpY = 0
        private set
    /**
     * 是否滑出屏幕
     */
    @Suppress("LeakingThis")
    protected var onScreenDetector: VisibilityTracker =
        ScrollVisibilityTracker(
            this, this
        )
    /**
     * Created on first use with no lock and given this view.
     */
    val lifecycleBinder by lazy(LazyThreadSafetyMode.NONE) {
        LifecycleBinder(
            this
        )
    }

    var stateListener: AdStateListener? = null

    /**
     * Ratio of height to width applied in onMeasure, where 0 turns scaling off.
     */
    var scale = 0f
    var onScreenListener: VisibilityListener? = null

    /**
     * The touch values are only recorded, and the event always goes on to super unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only down and up events are recorded, so move and cancel events leave the stored values
        // as they were.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            actionDownX = ev.rawX.toInt()
            actionDownY = ev.rawY.toInt()
            relativeDownX = ev.x.toInt()
            relativeDownY = ev.y.toInt()
            percentDownX = (relativeDownX.toDouble() / adWidth * 1_000).toInt()
            percentDownY = (relativeDownY.toDouble() / adHeight * 1_000).toInt()
        } else if (ev.action == MotionEvent.ACTION_UP) {
            actionUpX = ev.rawX.toInt()
            actionUpY = ev.rawY.toInt()
            relativeUpX = ev.x.toInt()
            relativeUpY = ev.y.toInt()
            percentUpX = (relativeUpX.toDouble() / adWidth * 1_000).toInt()
            percentUpY = (relativeUpY.toDouble() / adHeight * 1_000).toInt()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onVisible() {
        updateVisibility()
        onScreenListener?.onVisible()
    }

    override fun onInvisible() {
        stopTracking()
        onScreenListener?.onInvisible()
    }

    override fun onCreate() {
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    fun isLifecycleActive() = lifecycleBinder.isActive()

    fun isOnScreen() = onScreenDetector.isShown

    override fun onDestroy() {
        onScreenDetector.release()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        adWidth = width
        adHeight = height
        // Called on every layout pass. This is also where tracking starts again after
        // setVisibility has stopped it.
        onScreenDetector.startTracking()
    }

    override fun onRefresh() {
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A GONE view reports 0 x 0 and its children are not measured.
        if (visibility != GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            if (scale > 0 && measuredWidth > 0) {
                // With a measured width of 1080 and scale 0.5 the height becomes 540, and the
                // children are measured again at exactly 1080 x 540.
                val h = (measuredWidth * scale).toInt()
                setMeasuredDimension(measuredWidth, h)
                // 按比例高度重新测量子View
                measureChildren(
                    MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
                )
            }
        } else {
            setMeasuredDimension(0, 0)
        }
    }

    override fun onPause() {
        stopTracking()
    }

    override fun onResume() {
        updateVisibility()
    }

    fun bindLifecycle(owner: LifecycleOwner) {
        lifecycleBinder.bind(owner)
    }

    fun setOnScreenDetectorListener(listener: VisibilityListener) {
        this.onScreenListener = listener
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            // Hiding the view stops on-screen tracking, so no onVisible callbacks arrive until
            // onLayout starts tracking again.
            onScreenDetector.stop()
        }
    }
}
