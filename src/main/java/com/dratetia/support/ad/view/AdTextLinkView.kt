/*
 * Shows text-link ads one at a time in a TextSwitcher. While the view is on screen and at least
 * STARTED, it moves to the adapter's next item every 5123 ms. The adapter builds and binds the
 * switcher's child views and reports data changes to adapterListener. A full reset starts again at
 * index 0, and updateVisibility then decides whether the view shows and whether rotation runs.
 * Each ad that is shown while visible gets onExposed and a countdown under its id. The runnable
 * posts itself again, so stopAutoSwitch runs on stopTracking and onDestroy.
 */
package com.dratetia.support.ad.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextSwitcher
import androidx.annotation.AttrRes
import androidx.lifecycle.Lifecycle
import com.dratetia.support.ad.R
import com.dratetia.support.ad.adapter.AdAdapter
import com.dratetia.support.ad.adapter.AdAdapterListener
import com.dratetia.support.ad.adapter.TextLinkAdapter
import com.dratetia.support.ad.data.AdData

/**
 * <h1>文字链布局</h1>
 */
class AdTextLinkView(
    context: Context,
    attrs: AttributeSet?,
    @AttrRes defStyleAttr: Int
) : AdBaseViewGroup(context, attrs, defStyleAttr) {

    /**
     * The setter turns negative values into 0 and sets no upper bound, so getAd returns null for
     * an index past the end.
     */
    private var currentIndex = 0
        set(value) {
            field = if (value < 0) 0 else value
        }

    private val switcher = TextSwitcher(context)

    private val adapterListener = object : AdAdapterListener {
        // With hasChanged true only the visible child is rebound to the current data, and the
        // index and rotation stay as they are.
        override fun onDataChanged(hasChanged: Boolean) {
            if (hasChanged) {
                adapter.bindCurrentView(switcher.currentView)
                // The rebound view shows the first ad, so its exposure is recorded, only while on
                // screen and at least STARTED.
                if (onScreenDetector.isShown && lifecycleBinder.isAtLeast(Lifecycle.State.STARTED)) {
                    adapter.getAd(0)?.let { data ->
                        data.onExposed(this@AdTextLinkView)
                        counter.start(data.id)
                    }
                }
            } else {
                // On a full reset, countdowns and tracking stop and the index goes back to 0.
                // showNextView binds item 0 if there is one, and updateVisibility then shows or
                // hides the view and starts or stops rotation.
                counter.reset()
                stopTracking()
                currentIndex = 0
                if (adapter.count() > 0) {
                    showNextView()
                }
                updateVisibility()
            }
        }
    }

    /**
     * Swapping the adapter moves the listener from the old adapter to the new one and removes the
     * switcher's children. The factory reads the adapter property, so new children are built by
     * the adapter now in use.
     */
    var adapter: AdAdapter = TextLinkAdapter(this)
        set(value) {
            field.removeListener(adapterListener)
            field = value
            switcher.removeAllViews()
            switcher.setFactory {
                val view = adapter.createView(
                    switcher, adapter.layoutFor(currentIndex)
                )
                // A view that already has a parent is detached first, because ViewGroup.addView
                // throws IllegalStateException for such a child.
                if (view.parent != null) {
                    (view.parent as ViewGroup).removeView(view)
                }
                view
            }
            field.addListener(adapterListener)
        }

    private val switchRunnable = object : Runnable {
        override fun run() {
            if (adapter.count() > 0) {
                // With 3 ads and currentIndex 2 the next index is (2 + 1) % 3 = 0, which wraps to
                // the first ad.
                currentIndex = (currentIndex + 1) % adapter.count()
                showNextView()
                if (switcher.visibility == GONE) {
                    switcher.visibility = VISIBLE
                }
                // Posting itself again keeps the rotation going until removeCallbacks removes it.
                postDelayed(this, 5123)
            } else {
                // With no ads left the view is hidden and nothing is posted, which ends the loop.
                visibility = GONE
            }
        }
    }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.AdTextLinkView)
        // A missing attribute gives -1, which selects the library's default in or out animation.
        val inAnim = array.getResourceId(R.styleable.AdTextLinkView_switchInAnimation, -1)
        val outAnim = array.getResourceId(R.styleable.AdTextLinkView_switchOutAnimation, -1)
        switcher.setInAnimation(
            context,
            if (inAnim == -1) R.anim.clad_default_text_link_ad_in_anim else inAnim
        )
        switcher.setOutAnimation(
            context,
            if (outAnim == -1) R.anim.clad_default_text_link_ad_out_anim else outAnim
        )
        array.recycle()
        adapter.addListener(adapterListener)
        switcher.setFactory {
            val view = adapter.createView(
                switcher, adapter.layoutFor(currentIndex)
            )
            if (view.parent != null) {
                (view.parent as ViewGroup).removeView(view)
            }
            view
        }
        addView(switcher)
        // The view starts hidden outside the layout editor, and updateVisibility shows it once the
        // adapter has items.
        if (!isInEditMode) visibility = GONE
        adapter.addListener(adapterListener)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun onAdsLoaded(adData: List<AdData>) {
        adapter.appendAds(adData)
    }

    override fun onAdsChanged() {
        adapter.setAds(ads)
    }

    private fun startAutoSwitch() {
        if (lifecycleBinder.isAtLeast(Lifecycle.State.STARTED) && onScreenDetector.isShown) {
            // Any pending run is removed first, so repeated calls never leave two rotation loops
            // posted.
            removeCallbacks(switchRunnable)
            postDelayed(switchRunnable, 5123)
        }
    }

    private fun stopAutoSwitch() {
        removeCallbacks(switchRunnable)
    }

    private fun showNextView() {
        // With one ad the current child is rebound in place and no switch animation runs. With
        // more ads, the hidden next child is bound and then switched in.
        val nextView = if (adapter.count() > 1) switcher.nextView else switcher.currentView
        adapter.bindView(nextView, currentIndex)
        counter.restart()
        // This exposure also requires visibility VISIBLE, unlike updateVisibility, which checks
        // the lifecycle instead.
        if (onScreenDetector.isShown && visibility == VISIBLE) {
            adapter.getAd(currentIndex)?.let { data ->
                data.onExposed(this@AdTextLinkView)
                counter.start(data.id)
            }
        }
        if (adapter.count() > 1) switcher.showNext()
    }

    override fun updateVisibility() {
        // Visibility follows whether the adapter has any items, and rotation runs only when there
        // are at least two.
        if (adapter.count() == 0) {
            if (visibility == VISIBLE) visibility = GONE
        } else {
            if (visibility == GONE) visibility = VISIBLE
        }
        if (onScreenDetector.isShown && lifecycleBinder.isAtLeast(Lifecycle.State.STARTED)) {
            adapter.getAd(currentIndex)?.let { data ->
                data.onExposed(this@AdTextLinkView)
                counter.start(data.id)
            }
        }
        if (adapter.count() > 1) {
            startAutoSwitch()
        } else {
            stopAutoSwitch()
        }
    }

    override fun stopTracking() {
        super.stopTracking()
        stopAutoSwitch()
    }

    override fun getCurrentAd(): AdData? {
        // Returns the adapter item at currentIndex, or null when getAd has none there.
        return adapter.getAd(currentIndex)
    }

    override fun onDestroy() {
        super.onDestroy()
        stopAutoSwitch()
    }
}
