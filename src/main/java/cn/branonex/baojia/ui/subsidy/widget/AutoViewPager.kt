/*
 * A ViewPager that moves one page forward every `duration` milliseconds while it is attached to a
 * window, and pauses while a finger is down. The auto-advance is a Handler task that reposts
 * itself. Start and stop both clear the handler first, so repeated starts never stack timers.
 * Touch handling stops the timer on press, restarts it on release or cancel, and reports both
 * events to an optional DownUpListener. Construction also swaps ViewPager's private scroller for a
 * DurationScroller via reflection, so the page-change animation speed can be scaled.
 */
package cn.branonex.baojia.ui.subsidy.widget

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.Interpolator

import androidx.viewpager.widget.ViewPager

open class AutoViewPager : ViewPager {
    private var scroller: DurationScroller? = null
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, normally the
     * main thread.
     */
    private val handler = Handler()

    var downUpListener: DownUpListener? = null
    /**
     * Milliseconds between advances. It is read each time a task is posted, so a change applies
     * from the next scheduling.
     */
    var duration: Long = 5000

    interface DownUpListener {
        fun onDown()
        fun onUp()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    /**
     * Depends on ViewPager's private fields mScroller and sInterpolator. Any failure is swallowed,
     * which leaves scroller null and makes setScrollDurationFactor a no-op.
     */
    private fun initScroller() {
        try {
            val mScroller =
                ViewPager::class.java.getDeclaredField("mScroller")
            mScroller.isAccessible = true
            val sInterpolator =
                ViewPager::class.java.getDeclaredField("sInterpolator")
            sInterpolator.isAccessible = true
            scroller = DurationScroller(
                context,
                sInterpolator[null] as Interpolator
            )
            mScroller[this] = scroller
            mScroller.isAccessible = false
            sInterpolator.isAccessible = false
        } catch (ignore: Exception) {
        }
    }

    private fun scheduleNext() {
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(
            {
                // No wrap-around: past the last page ViewPager clamps the index, so the pager
                // stays put while the timer keeps firing.
                val nextItem = currentItem + 1
                setCurrentItem(nextItem, true)
                scheduleNext()
            },
            duration
        )
    }

    fun stopAutoScroll() {
        handler.removeCallbacksAndMessages(null)
    }

    fun startAutoScroll() {
        scheduleNext()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAutoScroll()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAutoScroll()
    }

    /**
     * Interception sees ACTION_DOWN even when a child will consume the gesture, so pressing
     * anywhere pauses the auto-advance.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                downUpListener?.onDown()
                stopAutoScroll()
            }

            // Resume after a release or cancel the pager did not intercept.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                downUpListener?.onUp()
                startAutoScroll()
            }

            else -> {
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Catches the release when the pager itself owns the gesture, such as during a swipe.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                downUpListener?.onUp()
                startAutoScroll()
            }

            else -> {
            }
        }
        return super.onTouchEvent(ev)
    }

    fun setScrollDurationFactor(scrollFactor: Double) {
        scroller?.setScrollDurationFactor(scrollFactor)
    }

    private fun init(context: Context) {
        initScroller()
    }
}
