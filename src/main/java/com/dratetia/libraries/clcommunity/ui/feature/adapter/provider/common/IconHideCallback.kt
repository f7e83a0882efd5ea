/*
 * Callback for the second-car card that hides its icon with GONE, so the icon's space collapses.
 */
package com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common

import android.view.View

internal class IconHideCallback(private val holder: CommonSecondCarProvider.Holder) : () -> Unit {

    override fun invoke() {
        hideIcon()
    }

    private fun hideIcon() {
        holder.iconView.visibility = View.GONE
    }
}
