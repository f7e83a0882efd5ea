package com.branonex.libries.topic.model

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

/**
 * One entry of the photo filter strip: its label, the GPU filter it applies, whether it is the
 * chosen one, and its preview icon.
 */
class FilterItem(
    val name: String,
    val filter: GPUImageFilter,
    var select: Boolean,
    val resId: Int,
    val id: Long = 0L
)
