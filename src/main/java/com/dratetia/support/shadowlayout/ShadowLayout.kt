package com.dratetia.support.shadowlayout

import androidx.annotation.ColorInt

/**
 * A layout with rounded corners, an elevation shadow, a solid fill and a border. The defaults
 * hand every member to the layout's ShadowLayoutWrapper.
 */
interface ShadowLayout {

    val shadowLayoutWrapper: ShadowLayoutWrapper

    /** Eight radii (x, y for each corner from top left, clockwise), in px. */
    var cornerRadii: FloatArray
        get() = shadowLayoutWrapper.cornerRadii
        set(value) {
            shadowLayoutWrapper.cornerRadii = value
        }

    /** One radius for all four corners, in px. */
    var radius: Int
        get() = shadowLayoutWrapper.radius
        set(value) {
            shadowLayoutWrapper.radius = value
        }

    var shadowAlpha: Float
        get() = shadowLayoutWrapper.shadowAlpha
        set(value) {
            shadowLayoutWrapper.shadowAlpha = value
        }

    var shadowColor: Int
        get() = shadowLayoutWrapper.shadowColor
        set(value) {
            shadowLayoutWrapper.shadowColor = value
        }

    /** The elevation that casts the shadow, in px. */
    var shadowElevation: Int
        get() = shadowLayoutWrapper.shadowElevation
        set(value) {
            shadowLayoutWrapper.shadowElevation = value
        }

    fun setBorderColor(@ColorInt color: Int) = shadowLayoutWrapper.setBorderColor(color)

    fun setBorderWidth(width: Int) = shadowLayoutWrapper.setBorderWidth(width)

    fun setShowBorderOnlyBeforeL(show: Boolean) = shadowLayoutWrapper.setShowBorderOnlyBeforeL(show)

    fun setSolidColor(@ColorInt color: Int) = shadowLayoutWrapper.setSolidColor(color)
}
