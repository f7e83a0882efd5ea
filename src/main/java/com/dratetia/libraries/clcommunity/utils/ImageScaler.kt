/*
 * Scales image dimensions so the longer side becomes 200dp in pixels, keeping the aspect ratio
 * with integer division.
 */
package com.dratetia.libraries.clcommunity.utils

import com.dratetia.support.clutils.utils.DensityUtils

/**
 * 把图片缩放到列表中显示的大小
 */
object ImageScaler {

    /**
     * 以 200dp 为最长边等比缩放；尺寸未知时为 200dp 的正方形
     */
    fun fitSize(width: Int, height: Int): Pair<Int, Int> {
        val max = DensityUtils.dip2px(200f)
        if (width <= 0 || height <= 0) {
            return Pair(max, max)
        }
        return if (width >= height) {
            // If max is 600 px, a 1200x800 image gives 600x400; the division truncates any
            // fraction.
            Pair(max, max * height / width)
        } else {
            Pair(max * width / height, max)
        }
    }
}
