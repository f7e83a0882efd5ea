/*
 * Builds a text label as the toolbar action view for a menu item, with a badge that can be
 * attached to it. onCreateActionView clears the container background and creates a centered
 * TextView. It applies text color and size from the theme's clTextActionMenuStyle text appearance,
 * then sets the item title. The title and badge calls use the TextView directly or through
 * BadgeHelper, so they need the view to exist. Enabled state goes through EnabledHelper.
 */
package com.dratetia.libraries.clui.toolbar

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.dratetia.libraries.clui.R
import com.dratetia.libraries.clui.badge.CLBadgeDrawable
import com.dratetia.libraries.clui.text2.TextAppearance

internal class CLTextActionMenuActionProvider(context: Context) :
    CLActionProvider(context),
    Badgeable, Enableable {

    private lateinit var textView: TextView

    private val badgeHelper = BadgeHelper(context)

    private val enabledHelper = EnabledHelper(this)

    override fun getOrCreateBadge(): CLBadgeDrawable {
        return badgeHelper.getOrCreateBadge(textView)
    }


    fun isEnabled(): Boolean {
        return enabledHelper.isEnabled()
    }

    override fun onCreateActionView(forItem: MenuItem, parent: ViewGroup) {

        parent.background = null
        textView = AppCompatTextView(context)
        textView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }

        val typedValue = TypedValue()
        context.theme.resolveAttribute(
            R.attr.clTextActionMenuStyle,
            typedValue,
            true
        )
        // Without the style, or with a style that lacks clMenuTextAppearance, the TextView keeps
        // its defaults. Only color and size are read here; no font, background or padding.
        if (typedValue.resourceId != 0) {
            val typedArray = context.obtainStyledAttributes(
                typedValue.resourceId,
                R.styleable.CLTextActionMenu
            )
            val textAppearanceId = typedArray.getResourceId(
                R.styleable.CLTextActionMenu_clMenuTextAppearance,
                0
            )
            if (textAppearanceId != 0) {
                val textAppearance = TextAppearance(context, textAppearanceId)
                textAppearance.textColor?.let { textView.setTextColor(it) }
                // Non-positive sizes are skipped; positive ones are applied as pixels.
                if (textAppearance.textSize > 0) {
                    textView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        textAppearance.textSize.toFloat()
                    )
                }
            }
            typedArray.recycle()
        }

        // Set after styling, from the item title as it stands when the view is created. Later
        // changes go through the title property.
        textView.text = forItem.title

        parent.addView(textView)
    }

    override fun removeBadge() {
        badgeHelper.removeBadge(textView)
    }

    fun setEnabled(value: Boolean) {
        enabledHelper.setEnabled(value)
    }

    override var title: CharSequence
        get() = textView.text
        set(value) {
            textView.text = value
        }
}
