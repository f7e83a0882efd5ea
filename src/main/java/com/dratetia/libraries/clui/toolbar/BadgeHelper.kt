package com.dratetia.libraries.clui.toolbar

import android.content.Context
import android.view.View
import com.dratetia.libraries.clui.badge.CLBadgeDrawable

/**
 * Keeps one badge for a toolbar action and draws it over the action's view (in the view's
 * overlay, at its top end corner).
 */
internal class BadgeHelper(private val context: Context) {

    private var badge: CLBadgeDrawable? = null
    private var attachedTo: View? = null

    /** The badge, attached to the view when there is one (else it is attached later). */
    fun getOrCreateBadge(view: View?): CLBadgeDrawable {
        val b = badge ?: CLBadgeDrawable(context).also { badge = it }
        if (view != null && attachedTo !== view) {
            attachedTo?.overlay?.remove(b)
            b.attachTo(view)
            view.overlay.add(b)
            attachedTo = view
        }
        return b
    }

    fun getOrCreate(view: View?): CLBadgeDrawable = getOrCreateBadge(view)

    fun removeBadge(view: View?) {
        val b = badge ?: return
        (view ?: attachedTo)?.overlay?.remove(b)
        attachedTo = null
        badge = null
    }

    fun remove(view: View?) = removeBadge(view)
}
