package com.dratetia.support.ad.business.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.dratetia.support.ad.business.R
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.view.AdBaseViewGroup
import com.dratetia.support.ad.view.AdImageWrapperView
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest

/**
 * One page of [MixedAdBannerAdapter]: the ad's picture (banner_image) under its wrapper
 * (banner_ad_wrapper, which marks a paid ad); a tap opens the ad and reports the click.
 * [MixedInfoAdBannerAdapterView] shows the page as an info row instead.
 */
open class MixedAdBannerAdapterView : FrameLayout {

  /** The ad slot the pager belongs to; clicks are reported against it. */
  protected lateinit var adContainer: AdBaseViewGroup

  /** The page's width in dp, as the adapter gives it. */
  protected var adWidth: Int = 0

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  /** Binds the page to its ad (none yet: an empty page) before the pager positions it. */
  fun setWillBePositioned(ad: AdData?, adContainer: AdBaseViewGroup, width: Int) {
    this.adContainer = adContainer
    this.adWidth = width
    removeAllViews()
    if (ad != null) {
      createView(ad)
    }
  }

  open fun createView(ad: AdData): View {
    val wrapper = AdImageWrapperView(context)
    wrapper.id = R.id.banner_ad_wrapper
    val image = ImageView(context)
    image.id = R.id.banner_image
    image.scaleType = ImageView.ScaleType.CENTER_CROP
    addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    addView(wrapper, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    wrapper.bindAd(3, ad)
    ImageLoader.displayImage(context, ImageRequest.Builder().run {
      url(ad.imageUrl)
      into(image)
      build()
    })
    setOnClickListener {
      ad.performClick(adContainer)
      ad.reportClick(adContainer)
    }
    return this
  }

  /** The page is leaving the pager: drops its views and click. */
  fun destory() {
    setOnClickListener(null)
    removeAllViews()
  }
}
