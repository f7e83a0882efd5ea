package com.dratetia.architecture.livedata

import androidx.lifecycle.Observer

internal class NonNullObserver<T> : Observer<T> {
    private lateinit var callback: (T) -> Unit

    /**
     * Null updates are dropped, so callback only ever sees non-null values.
     */
    override fun onChanged(t: T?) {
        if (t != null) {
            callback.invoke(t)
        }
    }
}
