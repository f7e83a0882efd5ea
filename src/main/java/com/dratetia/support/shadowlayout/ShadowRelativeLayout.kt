/*
 * Gives a RelativeLayout the shadow, border and fill styling of ShadowLayout through a
 * ShadowLayoutWrapperImpl built for this view. The class is open, so subclasses may extend it.
 * Each override here only calls the interface's implementation, and those overrides stay open to
 * further overriding.
 */
package com.dratetia.support.shadowlayout

import android.annotation.TargetApi
import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

/**
 * Open class: its overrides are open too, so a subclass can replace any styling property or
 * setter.
 */
open class ShadowRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), ShadowLayout {

    /**
     * Private and only assigned here, so the exposed wrapper stays the instance created with this
     * view's context and attributes.
     */
    private var wrapper: ShadowLayoutWrapperImpl =
            ShadowLayoutWrapperImpl(context, attrs, 0, this)

    override val shadowLayoutWrapper: ShadowLayoutWrapper
        get() = wrapper

    /**
     * Explicitly uses ShadowLayout's implementation rather than RelativeLayout's.
     */
    override var cornerRadii: FloatArray
        get() = super<ShadowLayout>.cornerRadii
        set(value) {
            super<ShadowLayout>.cornerRadii = value
        }

    override var radius: Int
        get() = super<ShadowLayout>.radius
        set(value) {
            super<ShadowLayout>.radius = value
        }

    override var shadowAlpha: Float
        get() = super<ShadowLayout>.shadowAlpha
        set(value) {
            super<ShadowLayout>.shadowAlpha = value
        }

    override var shadowColor: Int
        get() = super<ShadowLayout>.shadowColor
        /**
         * Lint treats this setter as API 28 code; no runtime version check is added.
         */
        @TargetApi(28)
        set(value) {
            super<ShadowLayout>.shadowColor = value
        }

    override var shadowElevation: Int
        get() = super<ShadowLayout>.shadowElevation
        set(value) {
            super<ShadowLayout>.shadowElevation = value
        }


    /**
     * Forwarding only; any validation lives in ShadowLayout.
     */
    override fun setBorderColor(@ColorInt color: Int) {
        super<ShadowLayout>.setBorderColor(color)
    }

    override fun setBorderWidth(width: Int) {
        super<ShadowLayout>.setBorderWidth(width)
    }

    override fun setShowBorderOnlyBeforeL(show: Boolean) {
        super<ShadowLayout>.setShowBorderOnlyBeforeL(show)
    }

    override fun setSolidColor(@ColorInt color: Int) {
        super<ShadowLayout>.setSolidColor(color)
    }
}
