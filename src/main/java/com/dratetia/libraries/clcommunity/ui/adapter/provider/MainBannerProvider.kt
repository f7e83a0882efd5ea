/*
 * Builds and binds community banner rows, each a single rounded image sized from the screen width.
 * createViewHolder creates an ImageView with a default 327:172 box. onBindViewHolder then fits its
 * height to the picture's known size, or restores the default box when the size is unknown. It
 * then loads the picture and attaches a MainBannerClickListener for the item. Holders are
 * recycled, so every bind may rewrite the layout params left by the previous item.
 */
package com.dratetia.libraries.clcommunity.ui.adapter.provider

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.model.banner.BannerItem
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.ImageDefaults
import com.dratetia.libraries.clcommunity.utils.ImageUtils
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils

/**
 * 社区Banner的ItemProvider
 */
internal class MainBannerProvider : ItemProvider<BannerItem, RecyclerView.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        // Width is the screen width less 30 dp, matching the 15 dp left and right margins below.
        // For example, a 1080 px screen where 30 dp is 90 px gives 990 px, and a height of 990 /
        // 327 * 172 ≈ 520 px.
        val width = ScreenUtils.getScreenWidth(parent.context) - DensityUtils.dip2px(30f)
        val itemView = ImageView(parent.context)
        itemView.layoutParams = RecyclerView.LayoutParams(width, (width / 327f * 172).toInt()).apply {
            leftMargin = DensityUtils.dip2px(15f)
            rightMargin = DensityUtils.dip2px(15f)
            topMargin = DensityUtils.dip2px(15f)
            bottomMargin = DensityUtils.dip2px(15f)
        }
        itemView.scaleType = ImageView.ScaleType.FIT_XY
        return object : RecyclerView.ViewHolder(itemView) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: BannerItem) {
        val imageSize = ImageUtils.sizeOf(item.pic)
        // With a known picture size the width stays fixed and only the height follows the picture.
        // For example, 990 px wide and a 750x400 picture give 990 / 750 * 400 = 528 px.
        if (imageSize.isValid) {
            val itemViewLayoutParams = holder.itemView.layoutParams
            val viewRatio = itemViewLayoutParams.width.toFloat() / itemViewLayoutParams.height
            val imageRatio = imageSize.width.toFloat() / imageSize.height
            if (viewRatio != imageRatio) {
                itemViewLayoutParams.height = (itemViewLayoutParams.width.toFloat() / imageSize.width * imageSize.height).toInt()
                holder.itemView.layoutParams = itemViewLayoutParams
            }
        } else {
            //没有图片尺寸信息
            val width = ScreenUtils.getScreenWidth(holder.itemView.context) - DensityUtils.dip2px(30f)
            // Recomputes the same default box as createViewHolder, so a holder resized for an
            // earlier item returns to 327:172. The stored height was truncated to an int, so the
            // two ratios usually differ slightly and the params are reassigned.
            val height = width / 327f * 172
            val itemViewLayoutParams = holder.itemView.layoutParams
            val viewRatio = itemViewLayoutParams.width.toFloat() / itemViewLayoutParams.height
            val imageRatio = width.toFloat() / height
            if (viewRatio != imageRatio) {
                itemViewLayoutParams.height = height.toInt()
                itemViewLayoutParams.width = width
                holder.itemView.layoutParams = itemViewLayoutParams
            }
        }

        (holder.itemView as ImageView).let { imageView ->
            ImageLoader.displayImage(CommunityUtils.contextOf(holder), ImageRequest.Builder().apply {
                url(item.pic)
                imageView(imageView)
                placeHolder(ImageDefaults.DEFAULT_PLACE_HOLDER_16_9)
                fitXY()
                borderRadius(6)
            }.build())
            imageView.setOnClickListener(MainBannerClickListener(holder, item))
        }

    }
}
