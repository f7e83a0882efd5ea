/*
 * Hosts a PagerNavigator as its only child and forwards ViewPager scroll and selection events to
 * it. Both colors are stored on the navigator, so the properties here read and write straight
 * through to it. Call bindViewPager once the pager has a CLPagerAdapter, and call refresh after
 * that adapter's data changes.
 */
package com.dratetia.libraries.clui.indicator

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.dratetia.libraries.clui.R

/**
 * Indicator for ViewPager
 * @property navigator PagerNavigator
 * @property indicatorColor Int
 * @property selectedIndicatorColor Int
 */
class CLPagerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    def: Int = 0
) : FrameLayout(context, attrs, def) {

    val navigator = PagerNavigator(context)

    var indicatorColor
        get() = navigator.indicatorColor
        set(value) {
            navigator.indicatorColor = value
        }

    var selectedIndicatorColor
        get() = navigator.selectedIndicatorColor
        set(value) {
            navigator.selectedIndicatorColor = value
        }

    /**
     * Defaults are white for the selected color and clSeparatorColor for the rest.
     */
    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CLPagerIndicator)
        selectedIndicatorColor = ta.getColor(
            R.styleable.CLPagerIndicator_selectedIndicatorColor,
            Color.WHITE
        )
        indicatorColor = ta.getColor(
            R.styleable.CLPagerIndicator_indicatorColor,
            ContextCompat.getColor(context, R.color.clSeparatorColor)
        )
        ta.recycle()

        // Detaches the navigator before clearing the children, and attaches it again only after it
        // is added with full-size params, so its setup runs while it sits in this layout.
        navigator.onDetach()
        removeAllViews()
        addView(navigator, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        navigator.onAttach()
    }

    @Suppress("unused")
    fun bindViewPager(viewPager: ViewPager) {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {
                navigator.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                navigator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                navigator.onPageSelected(position)
            }
        })

        // The pager must already have an adapter that extends CLPagerAdapter, or an
        // IllegalStateException is thrown; the navigator takes its page data from that adapter.
        if (viewPager.adapter == null) {
            throw IllegalStateException("ViewPager does not have adapter instance.")
        }

        if (viewPager.adapter !is CLPagerAdapter) {
            throw IllegalStateException("ViewPager's adapter does not extend CLPagerAdapter.")
        }
        navigator.setAdapter(viewPager.adapter as CLPagerAdapter)
    }

    fun refresh() {
        // Call this after the bound adapter's data changes so the navigator rebuilds from it.
        navigator.notifyDataSetChanged()
    }

}
