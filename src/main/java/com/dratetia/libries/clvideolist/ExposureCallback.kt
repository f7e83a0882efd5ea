package com.dratetia.libries.clvideolist

/** Told when the item at a position was shown, with what identifies it for the report. */
fun interface ExposureCallback<T> {
    fun onExposure(position: Int, ids: T)
}
