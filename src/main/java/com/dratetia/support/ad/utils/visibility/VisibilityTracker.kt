package com.dratetia.support.ad.utils.visibility

import com.dratetia.support.ad.view.AdViewContainer

/**
 * Watches whether an ad view is on screen and tells the listener when that changes.
 * [checkVisibility] looks now; tracking is started on layout and stopped when the view hides.
 */
abstract class VisibilityTracker(
    open val target: AdViewContainer,
    protected val visibilityListener: VisibilityListener
) {
    /** Whether the view is on screen now, as the last check found. */
    val isShown: Boolean
        get() = isVisible()

    private var tracking = false

    abstract fun checkVisibility()

    open fun isVisible(): Boolean = false

    fun isOnScreen(): Boolean = isShown

    open fun reset() {
    }

    fun startTracking() {
        tracking = true
        checkVisibility()
    }

    fun isTracking() = tracking

    open fun stop() {
        tracking = false
    }

    open fun release() {
        stop()
    }
}
