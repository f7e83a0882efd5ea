/*
 * Stops a ValueAnimator when the observed lifecycle is destroyed, by removing every update
 * listener and then cancelling it.
 */
package cn.branonex.dratetia.utils

import android.animation.ValueAnimator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class FloatAnimationObserver : LifecycleObserver {
    //动画放到外面初始化
    lateinit var animator: ValueAnimator

    /**
     * animator must be assigned before ON_DESTROY arrives, or reading the lateinit property
     * throws.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestory() {
        animator.removeAllUpdateListeners()
        animator.cancel()
    }

}
