/*
 * Builds and binds top ad banner rows, each a single image view sized from the screen width.
 * createViewHolder gives the view a 375:171 default box with 15 dp side margins and 10 dp vertical
 * margins. onBindViewHolder fits the height to the picture's size, or switches to a fallback box
 * when the size is unknown. It then loads the picture without rounded corners and attaches a
 * MainTopBannerClickListener.
 */
package com.dratetia.libraries.clcommunity.ui.adapter.provider

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.model.banner.BannerAd
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.ImageDefaults
import com.dratetia.libraries.clcommunity.utils.ImageUtils
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils

/**
 * 顶部Banner的ItemProvider
 */
internal class MainTopBannerProvider : ItemProvider<BannerAd, RecyclerView.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        // For example, 990 px of width after the 30 dp margins gives a default height of 990 / 375
        // * 171 ≈ 451 px.
        val width = ScreenUtils.getScreenWidth(parent.context) - DensityUtils.dip2px(30f)
        val itemView = ImageView(parent.context)
        itemView.layoutParams = RecyclerView.LayoutParams(width, (width / 375f * 171).toInt()).apply {
            leftMargin = DensityUtils.dip2px(15f)
            topMargin = DensityUtils.dip2px(10f)
            rightMargin = DensityUtils.dip2px(15f)
            bottomMargin = DensityUtils.dip2px(10f)
        }
        itemView.scaleType = ImageView.ScaleType.FIT_XY
        return object : RecyclerView.ViewHolder(itemView) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: BannerAd) {
        val imageSize = ImageUtils.sizeOf(item.pic)
        // Only the height changes here, keeping the picture's aspect ratio at the current width.
        // For example, 990 px wide and a 750x300 picture give 990 / 750 * 300 = 396 px.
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
            val width = ScreenUtils.getScreenWidth(holder.itemView.context) - DensityUtils.dip2px(48f)
            // The fallback box differs from createViewHolder's: 48 dp is taken off the screen
            // width and the 327:172 ratio is used, and both width and height are replaced. For
            // example, a 1080 px screen where 48 dp is 144 px gives 936 px wide and 936 / 327 *
            // 172 ≈ 492 px high.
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
            }.build())

            imageView.setOnClickListener(MainTopBannerClickListener(item))
        }

    }
}
