/*
 * The picture fills the view, and two small views lie over it: the mark at bottom-right and a
 * square logo at bottom-left. bind records the style and data, sets the mark's visibility from the
 * ad type and loads the picture through ImageLoader. bindAd, bindData and setTitle all do exactly
 * what bind does.
 */
package com.dratetia.support.ad.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.AdType
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest

/**
 * Shows an ad's picture, with the "广告" mark in a corner when it is a paid ad. The style says where
 * the ad sits (1 a feed row, 2 a list item, 3 a banner page); every style shows the picture
 * centre-cropped.
 */
class AdImageWrapperView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Centre-crop is set on the view as well as asked of the loader in bind.
     */
    private val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val markView = TextView(context).apply {
        text = "广告"
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        // ARGB value: alpha 0x66 (102 of 255) gives roughly 40% opaque black behind the white
        // text.
        setBackgroundColor(0x66000000)
        // Stays hidden until bind finds a paid ad.
        visibility = GONE
    }
    /**
     * Stays hidden until setAdLogoUrl gives it a picture.
     */
    private val logoView = ImageView(context).apply { visibility = GONE }

    var style: Int = 0
        private set

    var data: AdData? = null
        private set

    init {
        // Children added later draw on top, so this order keeps the mark and logo above the
        // picture.
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(markView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.BOTTOM))
        // 16dp in pixels, truncated by toInt: density 2.0 gives 32 px, density 1.5 gives 24 px.
        val logoSize = (16 * resources.displayMetrics.density).toInt()
        addView(logoView, LayoutParams(logoSize, logoSize, Gravity.START or Gravity.BOTTOM))
    }

    /** The ad network's logo, in the corner opposite the mark. */
    fun setAdLogoUrl(url: String) {
        logoView.visibility = VISIBLE
        // The logo is loaded with no placeholder or crop request.
        ImageLoader.displayImage(context, ImageRequest.ImageRequestBuilder().url(url).into(logoView).build())
    }

    fun bind(style: Int, data: AdData) {
        this.style = style
        this.data = data
        // Recomputed on every bind, so a reused view bound next to an unpaid ad hides the mark
        // again.
        markView.visibility = if (data.type() == AdType.Ad) VISIBLE else GONE
        // Prefers imageUrl; without it, the first entry of imageList; with neither, the url is
        // null.
        val url = data.imageUrl ?: data.imageList.firstOrNull()
        // The placeholder colour shows in the slot while the picture loads.
        ImageLoader.displayImage(context, ImageRequest.ImageRequestBuilder()
            .url(url)
            .into(imageView)
            .centerCrop()
            .placeholder(android.graphics.drawable.ColorDrawable(ImageRequest.DEFAULT_PLACEHOLDER_COLOR))
            .build())
    }

    fun bindAd(style: Int, data: AdData) = bind(style, data)

    fun bindData(style: Int, data: AdData) = bind(style, data)

    fun setTitle(style: Int, data: AdData) = bind(style, data)
}
