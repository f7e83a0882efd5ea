/*
 * Callback for the tag card that shows the background image at a half-screen column width, with
 * height derived from ContentBinder.getAspectRatio of the URL argument. The image set on the view
 * is model.img, not the URL argument.
 */
package com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common

import android.view.View
import com.dratetia.libraries.clcommunity.model.feature.CommonTagItem
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils

internal class IconSizeCallback(private val holder: CommonTagProvider.Holder, private val model: CommonTagItem) : (String) -> Unit {

    override fun invoke(icon: String) {
        resizeImage(icon)
    }

    private fun resizeImage(url: String) {
        val ratio = ContentBinder.getAspectRatio(url)

        val params = holder.bgView.layoutParams
        val screenW = ScreenUtils.getScreenWidth(holder.itemView.context)
        val sPadding = DensityUtils.dp2px(16f)
        val centerPadding = DensityUtils.dp2px(4f)
        // With a 1080px screen at density 3, this gives 540 - 48 - 12 = 480px; a ratio of 2 then
        // gives a height of 240.
        params.width = ((screenW / 2f - sPadding - centerPadding).toInt())
        params.height = ((params.width / ratio).toInt())
        holder.bgView.setImageURI(model.img)

        holder.bgView.visibility = View.VISIBLE
        // Clearing removes the SRC_IN tint that tagColorApplier may have left on a recycled row,
        // which would otherwise colour over the background.
        holder.rootView.background.clearColorFilter()
    }
}
