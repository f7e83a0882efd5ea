/*
 * Callback for the second-car card that, given an image URL, shows the icon and sizes it to a
 * half-screen column. The height comes from ContentBinder.getAspectRatio for that URL, and the URL
 * is then loaded into the icon.
 */
package com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common

import android.view.View
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils

internal class IconLoadCallback(private val holder: CommonSecondCarProvider.Holder) : (String) -> Unit {

    override fun invoke(icon: String) {
        showIcon(icon)
    }

    private fun showIcon(icon: String) {
        holder.iconView.visibility = View.VISIBLE
        val ratio = ContentBinder.getAspectRatio(icon)

        val params = holder.iconView.layoutParams
        val screenW = ScreenUtils.getScreenWidth(holder.itemView.context)
        val sPadding = DensityUtils.dp2px(16f)
        val centerPadding = DensityUtils.dp2px(4f)
        // For example, a 1080px-wide screen at density 3 gives 540 - 48 - 12 = 480px.
        params.width = ((screenW / 2f - sPadding - centerPadding).toInt())
        // Height is width / ratio, so a ratio of 0.75 gives 640 for a width of 480.
        params.height = (params.width / ratio).toInt()
        holder.iconView.setImageURI(icon)
    }
}
