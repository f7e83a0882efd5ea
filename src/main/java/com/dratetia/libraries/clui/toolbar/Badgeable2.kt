package com.dratetia.libraries.clui.toolbar

import com.dratetia.libraries.clui.badge.CLBadgeDrawable

/** A toolbar action that can carry a badge (a dot or a number) on its view. */
interface Badgeable2 {
    fun getOrCreateBadge(): CLBadgeDrawable

    fun removeBadge()
}
