/*
 * Fills the three-picture information row for ads typed ThreeImage: the title, or the name when
 * there is none, then a newly built row of equal-width pictures, then the advertiser slot through
 * AdInfoProvider.bindSource, which also hides the row's counters.
 */
package com.dratetia.libraries.clinfo.ui.info.ad

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dratetia.libraries.clinfo.R
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.ImageDisplayType
import com.dratetia.support.ad.view.AdViewContainer
import com.dratetia.support.ad.view.provider.AdProvider
import com.dratetia.support.clutils.utils.DensityUtils

/**
 * An ad drawn like a three-picture information row: the title over up to three pictures side by
 * side, the advertiser where the author goes.
 */
class AdListProvider : AdProvider() {

    override fun getLayoutId(): Int = R.layout.clinfo_main_info_item_three

    override fun isAdDisplayable(data: AdData): Boolean {
        return data.displayType == ImageDisplayType.ThreeImage
    }

    override fun bindAdView(container: AdViewContainer, data: AdData) {
        container.findViewById<TextView>(R.id.main_info_title)?.text = data.title ?: data.name
        val images = container.findViewById<ViewGroup>(R.id.main_info_img_container)
        if (images != null) {
            // Cleared first so that binding the same container again replaces the pictures instead
            // of stacking another row.
            images.removeAllViews()
            val row = LinearLayout(container.context)
            val gap = DensityUtils.dip2px(3f)
            // Uses at most three urls, so two urls give two pictures of half the width each, and
            // an empty list leaves an empty row.
            data.imageList.take(3).forEach { url ->
                val image = ImageView(container.context)
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                // Width 0 with weight 1 shares the row evenly, and the height is fixed at 75dp.
                val params = LinearLayout.LayoutParams(0, DensityUtils.dip2px(75f), 1f)
                params.setMargins(gap, 0, gap, 0)
                row.addView(image, params)
                AdImageRenderer.loadImage(image, url)
            }
            images.addView(row, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        AdInfoProvider.bindSource(container, data)
    }
}
