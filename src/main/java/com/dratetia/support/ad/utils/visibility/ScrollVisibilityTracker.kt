/*
 * Reports on-screen visibility changes of an ad container to a VisibilityListener. It re-checks
 * whenever the view tree scrolls and, if the container sits inside an AppBarLayout, whenever that
 * bar's offset changes. checkVisibility compares the container's globally visible area with the
 * share the current ad requires, and updates the visible flag so that onVisible and onInvisible
 * fire only on transitions. The AppBarLayout is looked up once the container has a parent, either
 * at construction or on its first attach. release unregisters all three listeners.
 */
package com.dratetia.support.ad.utils.visibility

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import com.dratetia.support.ad.utils.DebugLogger
import com.dratetia.support.ad.view.AdViewContainer
import com.google.android.material.appbar.AppBarLayout
import kotlin.lazy

class ScrollVisibilityTracker(
    override val target: AdViewContainer,
    listener: VisibilityListener
) : VisibilityTracker(target, listener), ViewTreeObserver.OnScrollChangedListener {
    private val targetBounds = Rect()
    private val visibleBounds = Rect()
    private var appBarLayout: AppBarLayout? = null
    /**
     * Last reported state. The notify methods consult it so the listener is called once per
     * transition, and reset clears it without notifying.
     */
    private var visible: Boolean = false

    private val offsetChangedListener by lazy {
        AppBarLayout.OnOffsetChangedListener { _, _ -> checkVisibility() }
    }
    /**
     * Fires once: it removes itself on the first attach, because the parent chain that
     * findAppBarLayout walks is only present then.
     */
    private val attachStateListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View?) {
            target.removeOnAttachStateChangeListener(this)
            attachOffsetListener()
        }

        override fun onViewDetachedFromWindow(v: View?) {

        }

    }

    init {
        target.viewTreeObserver.addOnScrollChangedListener(this)
        if (target.parent != null) {
            attachOffsetListener()
        } else {
            target.addOnAttachStateChangeListener(attachStateListener)
        }
    }

    private fun attachOffsetListener() {
        appBarLayout = findAppBarLayout(target)
        appBarLayout?.addOnOffsetChangedListener(offsetChangedListener)
    }

    private fun notifyInvisible() {
        if (visible) {
            visible = false
            visibilityListener.onInvisible()
        }
    }

    private fun notifyVisible() {
        if (!visible) {
            visible = true
            visibilityListener.onVisible()
        }
    }

    override fun checkVisibility() {
        // getGlobalVisibleRect returns false when no part of the view is on screen, and that
        // counts as invisible just like being detached.
        if (ViewCompat.isAttachedToWindow(target) && target.getGlobalVisibleRect(visibleBounds)) {
            targetBounds.set(visibleBounds)
            visibleBounds.setEmpty()
            // With no current ad this evaluates to null, which is not false, so the container is
            // reported visible. Example: a 300x200 container with visiblePercent 50 needs more
            // than 30000 visible pixels, and a visible rect of 300x120 (36000) passes.
            val visible =
                target.getCurrentAd()?.run {
                    DebugLogger.log(
                        "targetBounds: ${targetBounds.width()}  ${targetBounds.height()}"
                    )
                    // 百分比不在0~100范围内时视为可见，否则按可见面积占比判断
                    if (visiblePercent() < 0 || visiblePercent() > 100) {
                        true
                    } else {
                        (targetBounds.width() * targetBounds.height()) > (target.height * target.width * visiblePercent()) / 100f
                    }
                }

            if (visible == false) {
                notifyInvisible()
            } else {
                notifyVisible()
            }

        } else {
            notifyInvisible()
        }
    }

    override fun isVisible(): Boolean {
        return visible
    }

    override fun reset() {
        targetBounds.setEmpty()
        visibleBounds.setEmpty()
        visible = false
    }

    override fun onScrollChanged() {
        checkVisibility()
    }

    override fun release() {
        target.viewTreeObserver.removeOnScrollChangedListener(this)
        target.removeOnAttachStateChangeListener(attachStateListener)
        appBarLayout?.removeOnOffsetChangedListener(offsetChangedListener)
    }

    /**
     * Walks up the parents recursively and returns the nearest AppBarLayout ancestor, or null once
     * a parent is missing or is not a View.
     */
    private fun findAppBarLayout(view: View): AppBarLayout? {
        return if (view.parent != null && view.parent is View) {
            if (view.parent is AppBarLayout) {
                view.parent as AppBarLayout
            } else {
                findAppBarLayout(view.parent as View)
            }
        } else {
            null
        }
    }

}
