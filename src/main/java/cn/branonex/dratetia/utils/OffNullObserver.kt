/*
 * Passes each non-null value from an androidx Observer to change and drops null ones.
 */
package cn.branonex.dratetia.utils

import androidx.lifecycle.Observer

/**
 * des: 空的不触发
 */
class OffNullObserver<T>(private val change: (T) -> Unit) : Observer<T> {
    override fun onChanged(t: T?) {
        t?.apply { change(t) }
    }
}
