package com.dratetia.libraries.cllive.utils

import androidx.lifecycle.Observer

/**
 * Drops null values so change is only called with non-null T.
 */
class OffNullObserver<T>(private val change: (T) -> Unit) : Observer<T> {
    override fun onChanged(t: T?) {
        t?.let { change(it) }
    }
}
