/*
 * Adapts a lambda to a lifecycle Observer, passing on only non-null values.
 */
package cn.branonex.dratetia.extra.arch

import androidx.lifecycle.Observer

class NonNullObserver<T>(
        private val change: (T) -> Unit
) : Observer<T> {

    override fun onChanged(t: T?) {
        if (t != null) {
            change.invoke(t)
        }
    }
}
