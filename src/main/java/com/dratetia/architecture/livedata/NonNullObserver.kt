/*
 * Adapts a non-null callback to the LiveData Observer interface and silently drops null emissions.
 */
package com.dratetia.architecture.livedata

import androidx.lifecycle.Observer

internal class NonNullObserver<T>(
        private val callback: (T) -> Unit
) : Observer<T> {

    override fun onChanged(t: T?) {
        if (t != null) {
            callback.invoke(t)
        }
    }
}
