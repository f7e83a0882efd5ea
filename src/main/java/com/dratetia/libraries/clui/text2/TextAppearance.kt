/*
 * Reads a text appearance style into fields once, in the constructor, and recycles the TypedArray
 * before returning. Only textSize, textColor and the font inputs are kept. getFont turns the font
 * inputs into a Typeface on first use and caches it. Resolution tries the font resource id first,
 * then a family name, then the android:typeface index, always applying textStyle.
 */
package com.dratetia.libraries.clui.text2

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Typeface
import androidx.annotation.FontRes
import androidx.annotation.StyleRes
import androidx.annotation.StyleableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import com.dratetia.libraries.clui.R

internal class TextAppearance(context: Context, @StyleRes id: Int) {

    companion object

    val textColor: ColorStateList?

    @FontRes
    private val fontResId: Int

    private val fontFamily: String?

    private val typefaceIndex: Int

    private val textStyle: Int

    val textSize: Float


    private lateinit var font: Typeface

    init {
        // Everything needed later is copied into fields before the array is recycled at the end of
        // init.
        val array = context.obtainStyledAttributes(id, R.styleable.CLTextAppearance)
        this.textSize =
            array.getDimension(R.styleable.CLTextAppearance_android_textSize, 0f)
        // The color comes from resolveColor, so a color state list resource takes precedence over
        // a plain color value.
        this.textColor = resolveColor(context, array, R.styleable.CLTextAppearance_android_textColor)
        resolveColor(context, array, R.styleable.CLTextAppearance_android_textColorHint)
        resolveColor(context, array, R.styleable.CLTextAppearance_android_textColorLink)
        textStyle = array.getInt(R.styleable.CLTextAppearance_android_textStyle, Typeface.NORMAL)
        // android:typeface values: 1 = sans, 2 = serif, 3 = monospace
        typefaceIndex = array.getInt(
            R.styleable.CLTextAppearance_android_typeface,
            1
        )

        // The app fontFamily attribute wins when present; otherwise android:fontFamily is read
        // from the same styled array.
        val fontFamilyId = if (array.hasValue(R.styleable.CLTextAppearance_fontFamily)) {
            R.styleable.CLTextAppearance_fontFamily
        } else {
            R.styleable.CLTextAppearance_android_fontFamily
        }
        // fontResId is 0 when the attribute is absent or is not a resource reference, while
        // fontFamily can still hold a family name string.
        fontResId = array.getResourceId(fontFamilyId, 0)
        fontFamily = array.getString(fontFamilyId)
        array.getBoolean(
            R.styleable.CLTextAppearance_textAllCaps,
            false
        )
        resolveColor(context, array, R.styleable.CLTextAppearance_android_shadowColor)
        array.getFloat(R.styleable.CLTextAppearance_android_shadowDx, 0f)
        array.getFloat(R.styleable.CLTextAppearance_android_shadowDy, 0f)
        array.getFloat(R.styleable.CLTextAppearance_android_shadowRadius, 0f)
        array.recycle()
    }

    /**
     * A non-null family name wins over the typeface index. Index values outside 1 to 3, such as 0,
     * fall back to Typeface.DEFAULT, and with neither attribute set the default index 1 gives sans
     * serif.
     */
    private fun createTypeface(): Typeface {
        if (fontFamily != null) {
            return Typeface.create(fontFamily, textStyle)
        }
        val typeface = when (typefaceIndex) {
            1 -> {
                Typeface.SANS_SERIF
            }
            2 -> {
                Typeface.SERIF
            }
            3 -> {
                Typeface.MONOSPACE
            }
            else -> {
                Typeface.DEFAULT
            }
        }
        return Typeface.create(typeface, textStyle)
    }

    /**
     * The result is computed once and cached in font, so later calls ignore their context
     * argument. A restricted context skips the resource lookup, and runCatching turns any
     * exception from the lookup into null. A null result falls back to createTypeface.
     */
    fun getFont(context: Context): Typeface {
        if (!::font.isInitialized) {
            val fontResult = if (!context.isRestricted) {
                runCatching {
                    ResourcesCompat.getFont(context, fontResId)
                        ?.let { Typeface.create(it, textStyle) }
                }.getOrNull()
            } else null
            font = fontResult ?: createTypeface()
        }
        return font
    }

    /**
     * Prefers the resource id path through AppCompatResources, which can resolve color state list
     * resources. An id of 0, as for an inline color value, or a null result falls through to the
     * TypedArray's own getColorStateList, which returns null when the attribute is missing.
     */
    private fun resolveColor(context: Context, array: TypedArray, @StyleableRes index: Int): ColorStateList? {
        if (array.hasValue(index)) {
            val stateId: Int = array.getResourceId(index, 0)
            if (stateId != 0) {
                val value: ColorStateList? =
                    AppCompatResources.getColorStateList(context, stateId)
                if (value != null) {
                    return value
                }
            }
        }
        return array.getColorStateList(index)
    }
}
