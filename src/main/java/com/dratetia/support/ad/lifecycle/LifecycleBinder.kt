package com.dratetia.support.ad.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Ties an ad view to its screen's lifecycle: each event of the bound owner is passed on to the
 * listener, until [unbind] or the owner's destruction.
 */
class LifecycleBinder(private val listener: AdLifecycleListener) {
    private var owner: LifecycleOwner? = null

    private val observer = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_CREATE -> listener.onCreate()
            Lifecycle.Event.ON_START -> listener.onStart()
            Lifecycle.Event.ON_RESUME -> listener.onResume()
            Lifecycle.Event.ON_PAUSE -> listener.onPause()
            Lifecycle.Event.ON_STOP -> listener.onStop()
            Lifecycle.Event.ON_DESTROY -> {
                listener.onDestroy()
                unbind()
            }
            else -> {
            }
        }
    }

    fun bind(owner: LifecycleOwner) {
        unbind()
        this.owner = owner
        owner.lifecycle.addObserver(observer)
    }

    fun unbind() {
        owner?.lifecycle?.removeObserver(observer)
        owner = null
    }

    /** True while bound to an owner that is not destroyed. */
    fun isActive(): Boolean {
        val current = owner ?: return false
        return current.lifecycle.currentState != Lifecycle.State.DESTROYED
    }

    fun isAtLeast(state: Lifecycle.State): Boolean =
        owner?.lifecycle?.currentState?.isAtLeast(state) == true
}
