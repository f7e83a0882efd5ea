/*
 * The state that ShadowLayout's default members read and write. One instance belongs to each
 * layout.
 */
package com.dratetia.support.shadowlayout

import androidx.annotation.ColorInt

/** What a ShadowLayout hands its members to. */
interface ShadowLayoutWrapper {
    var cornerRadii: FloatArray
    var radius: Int
    var shadowAlpha: Float
    var shadowColor: Int
    var shadowElevation: Int

    fun setBorderColor(@ColorInt color: Int)
    fun setBorderWidth(width: Int)
    fun setShowBorderOnlyBeforeL(show: Boolean)
    fun setSolidColor(@ColorInt color: Int)
}
