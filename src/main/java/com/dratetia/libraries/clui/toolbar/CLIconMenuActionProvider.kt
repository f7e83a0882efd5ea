/*
 * Builds an icon view as the toolbar action view for a menu item and lets callers hang a badge on
 * it. onCreateActionView creates a centered ImageView. If the item has an icon, it wraps the icon
 * with DrawableCompat, styles it from the theme's clIconMenuStyle through setupDrawableWithAttr,
 * and shows it. That step tints the drawable and sizes the view, capping each side while keeping
 * the aspect ratio. Badge calls pass iconImageView to BadgeHelper, so they need the view to exist;
 * enabled state goes through EnabledHelper.
 */
package com.dratetia.libraries.clui.toolbar

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.StyleableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.DrawableUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.MenuItemCompat
import com.dratetia.libraries.clui.R
import com.dratetia.libraries.clui.badge.CLBadgeDrawable
import com.dratetia.support.clutils.utils.DensityUtils

internal class CLIconMenuActionProvider(context: Context) :
    CLActionProvider(context),
    Badgeable {

    companion object {
        private const val MAX_ICON_SIZE = 32F
    }

    private lateinit var iconImageView: ImageView

    private val badgeHelper = BadgeHelper(context)

    private val enabledHelper = EnabledHelper(this)

    /**
     * Tries AppCompatResources first, which can resolve color-state-list resources that use theme
     * attributes. Falls back to the TypedArray's own lookup when there is no resource id or that
     * call yields null.
     */
    private fun getColorStateList(
        context: Context,
        typedArray: TypedArray,
        @StyleableRes index: Int
    ): ColorStateList? {
        if (typedArray.hasValue(index)) {
            val resourceId = typedArray.getResourceId(index, 0)
            if (resourceId != 0) {
                val csl = AppCompatResources.getColorStateList(context, resourceId)
                if (csl != null) {
                    return csl
                }
            }
        }
        return typedArray.getColorStateList(index)
    }

    @SuppressLint("RestrictedApi")
    private fun setupDrawableWithAttr(forItem: MenuItem, icon: Drawable, array: TypedArray) {

        val maxIconSize = DensityUtils.dp2px(MAX_ICON_SIZE)
        // Without iconHeight or iconWidth in the style, the drawable's intrinsic size is used.
        var iconHeight = array.getDimensionPixelOffset(R.styleable.CLIconMenu_iconHeight, icon.intrinsicHeight)
        var iconWidth = array.getDimensionPixelOffset(R.styleable.CLIconMenu_iconWidth, icon.intrinsicWidth)

        // 处理图标着色
        val iconTintList = MenuItemCompat.getIconTintList(forItem) ?: getColorStateList(
            context,
            array,
            R.styleable.CLIconMenu_iconTint
        )
        // The item's own tint list takes priority over the style's iconTint; when both are absent,
        // null is passed and any tint is cleared.
        DrawableCompat.setTintList(icon, iconTintList)
        // Falls back to SRC_IN both when the style omits iconTintMode and when parseTintMode does
        // not recognise the value.
        DrawableCompat.setTintMode(
            icon,
            DrawableUtils.parseTintMode(
                array.getInt(R.styleable.CLIconMenu_iconTintMode, PorterDuff.Mode.SRC_IN.ordinal),
                PorterDuff.Mode.SRC_IN
            )
        )
        // 处理图标大小
        if (iconWidth > maxIconSize) {
            // Example with a 96 px cap: a 192x48 icon becomes 96 wide and 48*96/192 = 24 high.
            // toInt truncates any fraction.
            iconHeight = (iconHeight * ((maxIconSize.toFloat()) / iconWidth)).toInt()
            iconWidth = maxIconSize
        }
        // Checked after the width step, so either side can trigger scaling. A 48x192 icon with a
        // 96 px cap becomes 24x96.
        if (iconHeight > maxIconSize) {
            iconWidth = (iconWidth * ((maxIconSize.toFloat()) / iconHeight)).toInt()
            iconHeight = maxIconSize
        }
        (iconImageView.layoutParams as FrameLayout.LayoutParams).also {
            // The cast relies on the FrameLayout.LayoutParams set in onCreateActionView before
            // this method is called.
            it.height = iconHeight
            it.width = iconWidth
        }.let {
            iconImageView.layoutParams = it
        }
    }

    override fun getOrCreateBadge(): CLBadgeDrawable {
        return badgeHelper.getOrCreateBadge(iconImageView)
    }


    fun isEnabled(): Boolean {
        return enabledHelper.isEnabled()
    }

    override fun onCreateActionView(forItem: MenuItem, parent: ViewGroup) {
        iconImageView = AppCompatImageView(context)
        iconImageView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply { gravity = Gravity.CENTER }
        // The image is cropped, not stretched, when the drawable's ratio differs from the sized
        // view.
        iconImageView.scaleType = ImageView.ScaleType.CENTER_CROP


        forItem.icon?.let { icon ->
            val drawable = DrawableCompat.wrap(icon)
            val typedValue = TypedValue()
            context.theme.resolveAttribute(
                R.attr.clIconMenuStyle,
                typedValue,
                true
            )
            // Without clIconMenuStyle, neither the item tint nor the size cap is applied.
            if (typedValue.resourceId != 0) {
                val typedArray = context.obtainStyledAttributes(
                    typedValue.resourceId,
                    R.styleable.CLIconMenu
                )
                setupDrawableWithAttr(forItem, drawable, typedArray)
                typedArray.recycle()
            }
            iconImageView.setImageDrawable(drawable)
        }

        parent.addView(iconImageView)
    }

    override fun removeBadge() {
        badgeHelper.removeBadge(iconImageView)
    }

    fun setEnabled(value: Boolean) {
        enabledHelper.setEnabled(value)
    }
}
