/*
 * Holds the binding steps that all common feed rows share, plus the ratio used to size feed
 * images; providers call bind first and then fill their own views.
 */
package com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.common

import android.view.View
import com.dratetia.libraries.clcommunity.model.feature.BaseFeature
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.ImageUtils

object ContentBinder {

    fun bind(holder: CommonContentHolder, model: BaseFeature) {
        with(holder.actionView) {
            setData(model)
        }
        // 文字内容
        CommunityUtils.ifNotEmpty(model.content, {
            holder.contentView.text = model.content
            holder.contentView.visibility = View.VISIBLE
        }, {
            holder.contentView.visibility = View.GONE
        })
        // A tap anywhere on the row opens the item's link, unless a child view with its own
        // listener handles the tap.
        holder.itemView.setOnClickListener {
            CommunityUtils.openLink(CommunityUtils.getAppCompatActivity(holder), model.link)
        }
    }

    fun getAspectRatio(url: String): Float {
        val size = ImageUtils.getImageSize(url)
        val width = size.width
        val height = size.height
        // An unknown size falls back to a fixed ratio; otherwise width/height is clamped to
        // 3:4..16:9, so 1000x2000 gives 0.5, which is raised to 0.75.
        return if (width == 0 || height == 0) {
            0.9702381f
        } else {
            var ratio = width.toFloat() / height
            when {
                ratio > 16f / 9f -> ratio = 16f / 9f
                ratio < 3f / 4f -> ratio = 3f / 4f
            }
            ratio
        }
    }
}
