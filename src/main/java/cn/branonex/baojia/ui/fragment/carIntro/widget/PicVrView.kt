/*
 * Shows a sequence of images in one ImageView and lets horizontal drags step through them.
 * setImageUrls preloads the URLs through BitmapCache, shows the first result, stores the list in
 * items and plays a short animation across every entry. Each drag past a small threshold moves
 * currentIndex one step, wrapping at both ends, and loads that entry. A touch cancels the running
 * animation, and detaching from the window removes its listeners and cancels it.
 */
package cn.branonex.baojia.ui.fragment.carIntro.widget

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import cn.branonex.baojia.R
import cn.branonex.baojia.utils.BitmapCache

import com.dratetia.support.clutils.utils.DensityUtils

import kotlin.math.abs

class PicVrView : FrameLayout {
    private val imageView: ImageView = LayoutInflater.from(context).inflate(
        R.layout.bj_widget_vr_img,
        this,
        true
    ).findViewById(R.id.img_main)
    /**
     * Drag distance in pixels needed for one step. At a density of 2 it is 16 px.
     */
    private val swipeThreshold: Int = DensityUtils.dpToPx(8f)

    private val loader: BitmapCache = BitmapCache()
    private var items: List<String>? = null

    /**
     * Shared by drag steps and the animation, which both load list[currentIndex].
     */
    private var currentIndex: Int = 0

    private var animator: ValueAnimator? = null

    /**
     * Pixels dragged since the last step. It is reset only after a step, not on ACTION_DOWN.
     */
    private var dragOffset: Int = 0
    private var downX: Int = 0
    /**
     * 0 means no move has been handled since ACTION_DOWN.
     */
    private var lastX: Int = 0

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Wraps around. With 5 entries, next from index 4 gives 0, and previous from 0 gives 4. It
     * does nothing while items is null.
     */
    private fun setNextCirclePosition(isNext: Boolean) {
        val list = items ?: return
        if (isNext) {
            if (currentIndex >= list.size - 1) {
                currentIndex = 0
            } else {
                currentIndex++
            }
        } else {
            if (currentIndex <= 0) {
                currentIndex = list.size - 1
            } else {
                currentIndex--
            }
        }
        loader.loadBitmap(list[currentIndex]) { bitmap ->
            imageView.setImageBitmap(bitmap)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removing the listener keeps a pending frame from loading more images after the view
        // leaves the window.
        animator?.removeAllUpdateListeners()
        animator?.cancel()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Any touch stops the animation and leaves currentIndex wherever it stopped.
        animator?.cancel()
        // Only pointer id 0 drives the drag.
        if (event.getPointerId(event.actionIndex) == 0) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x.toInt()
                    lastX = 0
                }
                MotionEvent.ACTION_MOVE -> {
                    // The first move measures from downX.
                    if (lastX == 0) {
                        lastX = downX
                    }
                    // Example with a 16 px threshold: downX 100 and a move to 110 add 10. A move
                    // to 120 brings the total to 20, which passes the threshold, steps forward
                    // because the drag is rightward, and resets the total to 0.
                    var offsetCoordinate = event.x.toInt() - lastX
                    dragOffset += offsetCoordinate

                    //拖动距离超过阈值时切换图片
                    if (abs(dragOffset) > swipeThreshold) {
                        setNextCirclePosition(dragOffset > 0)
                        dragOffset = 0
                    }
                    lastX = event.x.toInt()
                }
            }
        }
        // Stops the parent from taking over the gesture, and returning true consumes every event.
        parent.requestDisallowInterceptTouchEvent(true)
        return true
    }


    fun setImageUrls(imgUrls: Array<String?>?) {
        // A null or empty array leaves the current image and items unchanged.
        if (imgUrls.isNullOrEmpty()) return
        loader.preloadImages(imgUrls.filterNotNull().toTypedArray(),
            { firstBitmap ->
                imageView.setImageBitmap(firstBitmap)
            },
            { bitmaps ->

                if (bitmaps.isNotEmpty()) {
                    loader.loadBitmap(bitmaps[0]) { bitmap ->
                        imageView.setImageBitmap(bitmap)
                    }
                    // items is only set when the list has entries, so drags before this point do
                    // nothing.
                    items = bitmaps
                    playAnimation()

                }


            }
        )

    }

    private fun playAnimation() {
        animator?.cancel()
        //开始到结束播放完成
        animator = ValueAnimator.ofInt((items?.size ?: 0) - 1, 0).apply {
            interpolator = LinearInterpolator()
            duration = 800
            addUpdateListener { valueAnimator ->
                val currentValue = valueAnimator.animatedValue as Int
                currentIndex = currentValue
                items?.let { list ->
                    loader.loadBitmap(list[currentIndex]) { bitmap ->
                        imageView.setImageBitmap(bitmap)
                    }
                }
            }
            start()
        }
    }
}
