/*
 * Builds a text label as the toolbar action view for a menu item and accepts a badge request made
 * before that view exists. When the TextView is missing, getOrCreateBadge creates the badge with
 * no target and sets needAttachBadge. onCreateActionView then styles the TextView from
 * clTextMenuStyle and sets the title. If the flag is set, it calls BadgeHelper again with the
 * TextView. removeBadge clears the flag, and enabled state goes through EnabledHelper.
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

internal class CLTextMenuActionProvider(context: Context) :
    CLActionProvider(context), Badgeable, Enableable {

    private lateinit var textView: TextView

    // Set when a badge is requested before the view exists; it is attached once the view is created
    private var needAttachBadge = false
    private val badgeHelper = BadgeHelper(context)

    private val enabledHelper = EnabledHelper(this)

    override fun getOrCreateBadge(): CLBadgeDrawable {
        // isInitialized tests the lateinit without throwing. Before creation, BadgeHelper receives
        // null as the target.
        return if (::textView.isInitialized) {
            badgeHelper.getOrCreateBadge(textView)
        } else {
            needAttachBadge = true
            badgeHelper.getOrCreateBadge(null)
        }
    }


    /**
     * Reading or writing title before onCreateActionView throws, because textView is still
     * unassigned.
     */
    override var title: CharSequence
        get() = textView.text
        set(value) {
            textView.text = value
        }

    fun isEnabled(): Boolean {
        return enabledHelper.isEnabled()
    }

    override fun onCreateActionView(forItem: MenuItem, parent: ViewGroup) {
        // Clears the container's actionButtonStyle background so nothing is drawn behind the
        // label.
        parent.background = null
        textView = AppCompatTextView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
        }

        val typedValue = TypedValue()
        context.theme.resolveAttribute(R.attr.clTextMenuStyle, typedValue, true)
        // resourceId stays 0 when the theme lacks clTextMenuStyle; the label then keeps TextView
        // defaults.
        if (typedValue.resourceId != 0) {
            val typedArray = context.obtainStyledAttributes(typedValue.resourceId, R.styleable.CLTextMenu)
            val textAppearanceId = typedArray.getResourceId(R.styleable.CLTextMenu_clMenuTextAppearance, 0)
            if (textAppearanceId != 0) {
                val textAppearance = TextAppearance(context, textAppearanceId)
                textAppearance.textColor?.let { textView.setTextColor(it) }
                // Sizes of 0 or less are skipped; positive sizes are taken as pixels.
                if (textAppearance.textSize > 0) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textAppearance.textSize.toFloat())
                }
            }
            typedArray.recycle()
        }

        textView.text = forItem.title

        // The badge is attached after styling and text are set, and before the view joins the
        // container. The flag is cleared by removeBadge, so a removed badge is not attached again.
        if (needAttachBadge) {
            badgeHelper.getOrCreateBadge(textView)
        }
        parent.addView(textView)
    }

    override fun removeBadge() {
        needAttachBadge = false
        badgeHelper.removeBadge(textView)
    }

    fun setEnabled(value: Boolean) {
        enabledHelper.setEnabled(value)
    }
}
