/*
 * Configures a collapsing profile toolbar. It sets a back arrow that finishes the activity, makes
 * the status bar transparent and pushes the toolbar below it, and switches colours with the app
 * bar state. setupToolbar captures the original icon and colour lists first, then registers
 * ToolbarOffsetListener on the AppBarLayout. That listener applies white styling or restores the
 * captured values on each state change. The nickname view starts hidden and is shown only while
 * the bar is collapsed.
 */
package cn.branonex.dratetia.ui.profile.utils

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import cn.branonex.dratetia.R
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.StatusBarUtils
import com.google.android.material.appbar.AppBarLayout

object ToolbarHelper {

    fun setupToolbar(toolbar: Toolbar, appBarLayout: AppBarLayout, toolbarTitle: TextView, menuView: View, activity: Activity?, nicknameView: View?) {

        // Toolbar
        toolbar.setNavigationIcon(R.drawable.yis_back_w)
        // If the activity is null, tapping the arrow does nothing.
        toolbar.setNavigationOnClickListener(FinishOnClickListener(activity))

        // Colour 0 is fully transparent, so the header content shows through the status bar.
        StatusBarUtils.setStatusBarColor(activity, 0)
        StatusBarUtils.setLightStatusBar(activity, false)

        // 透明状态栏
        if (StatusBarUtils.isTranslucentStatusSupported()) {
            // The toolbar's minimum height is the base, with 48dp as the fallback when none is
            // set. For example, a 48dp base with a 24dp status bar gives a 72dp toolbar that has
            // 24dp of extra top padding.
            var height = ViewCompat.getMinimumHeight(toolbar)
            if (height == 0) {
                height = DensityUtils.dp2px(48.0f)
            }
            val statusBarHeight = StatusBarUtils.getStatusBarHeight(activity)
            toolbar.setPadding(toolbar.paddingLeft, toolbar.paddingTop + statusBarHeight, toolbar.paddingRight, toolbar.paddingBottom)
            // Reassigning layoutParams makes the new height take effect in the next layout.
            toolbar.layoutParams.also {
                it.height = height + statusBarHeight
                toolbar.layoutParams = it
            }
        }

        // White copy of the navigation icon for the expanded state
        val originalIcon = toolbar.navigationIcon
        // The icon is copied through its constant state and mutated, so the white tint does not
        // alter the original drawable. If there is no constant state, whiteIcon stays null.
        val colorConstantState = originalIcon?.constantState
        val whiteIcon = if (originalIcon != null && colorConstantState != null) {
            colorConstantState.newDrawable().mutate().also {
                it.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
            }
        } else null

        // These colours are read before any listener changes them, so the collapsed state can
        // restore them.
        val titleColors = toolbarTitle.textColors
        // The menu is recoloured only when it is a TextView; other views keep their look.
        val menuTextColors = (menuView as? TextView)?.textColors

        nicknameView?.isVisible = false

        appBarLayout.addOnOffsetChangedListener(ToolbarOffsetListener(toolbar, whiteIcon, toolbarTitle, menuView, nicknameView, originalIcon, titleColors, menuTextColors))
    }

    private class FinishOnClickListener(val activity: Activity?) : View.OnClickListener {
        override fun onClick(v: View?) {
            activity?.finish()
        }
    }

    private class ToolbarOffsetListener(val toolbar: Toolbar,
                                        val whiteIcon: Drawable?,
                                        val toolbarTitle: TextView,
                                        val menuView: View,
                                        val nicknameView: View?,
                                        val originalIcon: Drawable?,
                                        val titleColors: ColorStateList,
                                        val menuTextColors: ColorStateList?) : AppBarStateListener() {

        /**
         * Expanded and every other non-collapsed state get the same white styling; only the fully
         * collapsed state restores the original icon and colours.
         */
        override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateListener.State) {
            val menuTextView = menuView as? TextView
            when(state) {
                AppBarStateListener.State.EXPANDED -> {
                    toolbar.setNavigationIcon(whiteIcon)
                    toolbarTitle.setTextColor(Color.WHITE)
                    menuTextView?.setTextColor(Color.WHITE)
                    nicknameView?.isVisible = false
                }
                AppBarStateListener.State.COLLAPSED -> {
                    toolbar.setNavigationIcon(originalIcon)
                    toolbarTitle.setTextColor(titleColors)
                    menuTextView?.setTextColor(menuTextColors)
                    nicknameView?.isVisible = true
                }
                else -> {
                    toolbar.setNavigationIcon(whiteIcon)
                    toolbarTitle.setTextColor(Color.WHITE)
                    menuTextView?.setTextColor(Color.WHITE)
                    nicknameView?.isVisible = false
                }
            }
        }
    }
}
