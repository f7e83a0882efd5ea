/*
 * Observer that ignores null values and hands non-null ones to change.
 */
package com.dratetia.libraries.clinfo.utils

import androidx.lifecycle.Observer

class OffNullObserver<T>(private val change: (t:T)->Unit) :Observer<T>{
    override fun onChanged(t: T?) {
        if (t!=null)
            change(t)
    }
}
