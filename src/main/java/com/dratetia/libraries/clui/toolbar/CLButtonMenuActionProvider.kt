/*
 * Builds a text button as the toolbar action view for a menu item. onCreateActionView clears the
 * container background and creates a centered TextView with the item title. It then styles the
 * view from the theme's clButtonMenuStyle, reading text appearance, background and padding. The
 * title and enabled state are delegated to TitleHelper and EnabledHelper. The title helper is
 * created lazily and wraps the button, so title needs onCreateActionView to have run first.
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
import com.dratetia.libraries.clui.text2.TextAppearance

internal class CLButtonMenuActionProvider(context: Context) :
    CLActionProvider(context),
    Enableable {

    private lateinit var button: TextView

    private val enabledHelper = EnabledHelper(this)

    /**
     * No lock is taken on first access. Reading it before onCreateActionView has assigned button
     * throws UninitializedPropertyAccessException.
     */
    private val titleHelper by lazy(LazyThreadSafetyMode.NONE) { TitleHelper(button) }

    override var title: CharSequence
        get() = titleHelper.getTitle()
        set(value) {
            titleHelper.setTitle(value)
        }

    fun isEnabled(): Boolean {
        return enabledHelper.isEnabled()
    }

    override fun onCreateActionView(forItem: MenuItem, parent: ViewGroup) {
        // Clears the actionButtonStyle background so the container draws nothing behind the
        // button.
        parent.background = null

        button = AppCompatTextView(context)
        button.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }
        button.text = forItem.title

        val typedValue = TypedValue()
        context.theme.resolveAttribute(
            R.attr.clButtonMenuStyle,
            typedValue,
            true
        )

        // resourceId stays 0 when the theme does not set clButtonMenuStyle; the button then keeps
        // plain TextView defaults apart from the title.
        if (typedValue.resourceId != 0) {
            val typedArray = context.obtainStyledAttributes(
                typedValue.resourceId,
                R.styleable.CLButtonMenu
            )

            val textAppearanceId =
                typedArray.getResourceId(R.styleable.CLButtonMenu_clMenuTextAppearance, 0)

            if (textAppearanceId != 0) {
                val textAppearance = TextAppearance(context, textAppearanceId)
                textAppearance.textColor?.let { button.setTextColor(it) }
                // Sizes of 0 or less are skipped, keeping the current size. Positive sizes are
                // applied as raw pixels.
                if (textAppearance.textSize > 0) {
                    button.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        textAppearance.textSize.toFloat()
                    )
                }
                button.typeface = textAppearance.getFont(context)
            }

            val background = typedArray.getDrawable(R.styleable.CLButtonMenu_android_background)
            if (background != null) {
                button.background = background
            }

            // A single android:padding takes priority over the four relative paddings. With
            // neither set, the else branch sets every side to 0.
            if (typedArray.hasValue(R.styleable.CLButtonMenu_android_padding)) {
                val padding = typedArray.getDimensionPixelSize(R.styleable.CLButtonMenu_android_padding, 0)
                button.setPadding(padding, padding, padding, padding)
            } else {
                val paddingStart = typedArray.getDimensionPixelOffset(R.styleable.CLButtonMenu_android_paddingStart, 0)
                val paddingTop = typedArray.getDimensionPixelOffset(R.styleable.CLButtonMenu_android_paddingTop, 0)
                val paddingEnd = typedArray.getDimensionPixelOffset(R.styleable.CLButtonMenu_android_paddingEnd, 0)
                val paddingBottom = typedArray.getDimensionPixelOffset(R.styleable.CLButtonMenu_android_paddingBottom, 0)
                button.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom)
            }
            typedArray.recycle()
        }

        parent.addView(button)
    }

    fun setEnabled(value: Boolean) {
        return enabledHelper.setEnabled(value)
    }

}
