/*
 * Shows the toolbar title and a menu item only once a collapsing header has scrolled far enough.
 * It listens to the AppBarLayout's vertical offset and toggles both together.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.utils

import android.app.Activity
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout

/**
 * 车轮会页的标题栏：头部收起到标题占位以上时显示标题与菜单，展开时隐藏
 */
object TitleBarHelper {

    fun setup(toolbar: Toolbar, appBarLayout: AppBarLayout, titleView: TextView, titleHolder: View,
              menuItem: MenuItem, activity: Activity) {
        titleView.visibility = View.INVISIBLE
        menuItem.isVisible = false
        // The offset is 0 when the header is fully expanded and turns negative as it collapses.
        // For example, with titleHolder.bottom 300 and a toolbar height of 100, both appear once
        // the offset reaches -200.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, offset ->
            // The header has scrolled past the holder once the holder's bottom is under the bar.
            val collapsed = -offset >= titleHolder.bottom - toolbar.height
            titleView.visibility = if (collapsed) View.VISIBLE else View.INVISIBLE
            menuItem.isVisible = collapsed
        })
    }
}
