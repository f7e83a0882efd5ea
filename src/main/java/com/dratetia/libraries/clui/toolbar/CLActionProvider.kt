/*
 * Base for toolbar action providers: it wraps each menu item's view in a FrameLayout styled by
 * actionButtonStyle, has the subclass fill it, and keeps it in actionContainer.
 */
package com.dratetia.libraries.clui.toolbar

import android.content.Context
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ActionProvider
import com.dratetia.libraries.clui.R

internal abstract class CLActionProvider(context: Context) : ActionProvider(context) {

    var actionContainer: ViewGroup? = null

    /**
     * Final and returning null, so views come only from the per-item overload below.
     */
    final override fun onCreateActionView(): View? {
        return null
    }

    final override fun onCreateActionView(forItem: MenuItem): View? {
        return FrameLayout(context, null, R.attr.actionButtonStyle)
            .apply {
                onCreateActionView(forItem, this)
            }.also {
                actionContainer = it
            }
    }

    abstract fun onCreateActionView(forItem: MenuItem, parent: ViewGroup)

}
