/*
 * Builds the action view for a toolbar menu item as a single centered text label styled from the
 * theme. Callers can change its title, attach or remove a badge on that label, and toggle its
 * enabled state through helper objects. onCreateActionView must run before title, getOrCreateBadge
 * or removeBadge are used, because each of them reads the lateinit textView that it creates.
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

internal class CLTextTranslucenceMenuActionProvider(context: Context) : CLActionProvider(context), Badgeable2, Enableable {

    private lateinit var textView: TextView

    override var title: CharSequence
        get() = textView.text
        set(value) {
            textView.text = value
        }

    override fun onCreateActionView(forItem: MenuItem, parent: ViewGroup) {
        parent.background = null

        textView = AppCompatTextView(context)
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER
        textView.layoutParams = layoutParams

        // Applies the text appearance of the theme's translucence menu style, if any
        run {
            val typed = TypedValue()
            // resolveAttribute leaves resourceId at 0 when the theme defines no
            // clTextTranslucenceMenuStyle, so the label then keeps the TextView's default look.
            context.theme.resolveAttribute(R.attr.clTextTranslucenceMenuStyle, typed, true)
            if (typed.resourceId != 0) {
                val array = context.obtainStyledAttributes(typed.resourceId, R.styleable.CLTextActionMenu)
                val appearance = array.getResourceId(R.styleable.CLTextActionMenu_clMenuTextAppearance, 0)
                if (appearance != 0) {
                    // Only a text colour that is present and a size above zero are copied. A zero
                    // size keeps the default size, and a positive size is applied as pixels.
                    val apperance = TextAppearance(context, appearance)
                    val textColor = apperance.textColor
                    if (textColor != null) {
                        textView.setTextColor(textColor)
                    }
                    if (apperance.textSize > 0) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, apperance.textSize.toFloat())
                    }
                }
                // The TypedArray is recycled only on the branch that obtained it.
                array.recycle()
            }
        }

        textView.text = forItem.title
        parent.addView(textView)
    }

    override fun getOrCreateBadge(): CLBadgeDrawable {
        return badgeHelper.getOrCreate(textView)
    }

    override fun removeBadge() {
        badgeHelper.remove(textView)
    }

    fun setEnabled(value: Boolean) {
        enabledHelper.setEnabled(value)
    }

    fun isEnabled(): Boolean {
        return enabledHelper.isEnabled()
    }

    /**
     * Both helpers are created at construction, before any action view exists, and the enabled
     * helper receives this provider itself.
     */
    private val badgeHelper: BadgeHelper = BadgeHelper(context)
    private val enabledHelper: EnabledHelper = EnabledHelper(this)

}
