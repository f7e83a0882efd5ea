/*
 * The fill colour, border, corner radii and shadow settings are kept in fields. Each setter that
 * changes the background stores its value and calls apply, which updates the GradientDrawable and
 * makes the view redraw and fetch its outline again. The outline provider, set up once at
 * construction, reads the radii and shadowAlpha each time the outline is fetched.
 */
package com.dratetia.support.shadowlayout

import android.content.Context
import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Draws a ShadowLayout's look on its view: a rounded background (solid fill and border), an
 * outline with the same corners that clips the children and casts the elevation shadow, with the
 * shadow's colour and alpha. Before Lollipop there is no shadow, and the border shows only when
 * setShowBorderOnlyBeforeL allows it (or always from Lollipop on).
 */
class ShadowLayoutWrapperImpl(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    private val view: View
) : ShadowLayoutWrapper {

    private val background = GradientDrawable()
    private var solidColor = 0
    private var borderColor = 0
    private var borderWidth = 0
    private var showBorderOnlyBeforeL = false
    /**
     * Always eight values. The setters replace this array rather than editing it in place.
     */
    private var radii = FloatArray(8)

    init {
        view.background = background
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(v: View, outline: Outline) {
                    val w = v.width
                    val h = v.height
                    // Before layout there is no size to shape, so the outline is left as it was
                    // passed in.
                    if (w == 0 || h == 0) return
                    // Equal radii allow a plain rounded rectangle: radius 12 gives eight 12s and
                    // setRoundRect with 12.
                    if (radii.all { it == radii[0] }) {
                        outline.setRoundRect(0, 0, w, h, radii[0])
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        val path = Path()
                        path.addRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), radii, Path.Direction.CW)
                        outline.setPath(path)
                    } else {
                        outline.setRect(0, 0, w, h)
                    }
                    // Read here, so a new shadowAlpha shows once apply invalidates the outline.
                    outline.alpha = shadowAlpha
                }
            }
            view.clipToOutline = true
        }
    }

    private fun apply() {
        background.cornerRadii = radii
        background.setColor(solidColor)
        // For example, width 2 with the flag set shows on API 19 but gives a zero-width stroke on
        // API 30. A width of 0 or less never shows.
        val showBorder = borderWidth > 0 && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !showBorderOnlyBeforeL)
        background.setStroke(if (showBorder) borderWidth else 0, borderColor)
        // Radii and alpha feed getOutline, so the outline must be fetched again as well as the
        // view redrawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) view.invalidateOutline()
        view.invalidate()
    }

    override var cornerRadii: FloatArray
        get() = radii.copyOf()
        set(value) {
            // Copied, so the caller's array can change later without effect. A shorter array fills
            // each x, y pair from one value: [4, 8] becomes [4, 4, 8, 8, 0, 0, 0, 0].
            radii = if (value.size == 8) value.copyOf() else FloatArray(8) { value.getOrElse(it / 2) { 0f } }
            apply()
        }

    override var radius: Int
        get() = radii[0].toInt()
        set(value) {
            radii = FloatArray(8) { value.toFloat() }
            apply()
        }

    override var shadowAlpha: Float = 1f
        set(value) {
            // For example, 1.5 becomes 1.
            field = value.coerceIn(0f, 1f)
            apply()
        }

    override var shadowColor: Int = 0xFF000000.toInt()
        set(value) {
            field = value
            // Before Android P the colour is only stored. The background is unaffected, so apply
            // is not called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                view.outlineAmbientShadowColor = value
                view.outlineSpotShadowColor = value
            }
        }

    override var shadowElevation: Int = 0
        set(value) {
            field = value
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) view.elevation = value.toFloat()
        }

    override fun setBorderColor(color: Int) {
        borderColor = color
        apply()
    }

    override fun setBorderWidth(width: Int) {
        borderWidth = width
        apply()
    }

    override fun setShowBorderOnlyBeforeL(show: Boolean) {
        showBorderOnlyBeforeL = show
        apply()
    }

    override fun setSolidColor(color: Int) {
        solidColor = color
        apply()
    }
}
