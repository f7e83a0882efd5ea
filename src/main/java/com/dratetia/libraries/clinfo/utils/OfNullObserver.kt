/*
 * Observer that drops null values and passes non-null ones to the callback.
 */
package com.dratetia.libraries.clinfo.utils

import androidx.lifecycle.Observer

class OfNullObserver<T>(private val callback:(t:T)->Unit):Observer<T>{
    override fun onChanged(t: T?) {
        if (t!=null){
            callback(t)
        }
    }
}
