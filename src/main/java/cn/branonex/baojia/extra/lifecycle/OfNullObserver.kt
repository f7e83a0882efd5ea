/*
 * Observer that calls the callback only for non-null values and drops nulls.
 */
package cn.branonex.baojia.extra.lifecycle

import androidx.lifecycle.Observer

class OfNullObserver<T>(private val callback: (T) -> Unit) : Observer<T> {
    override fun onChanged(t: T?) {
        t?.let(callback)
    }
}
