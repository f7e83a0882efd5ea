package cn.branonex.baojia.ui.pic.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * The picture pages' pager; setSlide(false) stops swiping between pages (while a picture is shown
 * full screen), setSlide(true) allows it again.
 */
class ViewPagerNoScroll @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var slide = true

    fun setSlide(slide: Boolean) {
        this.slide = slide
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return slide && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return slide && super.onTouchEvent(ev)
    }
}
