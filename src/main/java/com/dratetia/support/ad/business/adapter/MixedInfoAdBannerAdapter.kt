/*
 * Same looping banner adapter, except that each page is a MixedInfoAdBannerAdapterView; the ad,
 * container and width are handed over as in the base adapter.
 */
package com.dratetia.support.ad.business.adapter

import android.content.Context
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.view.AdBaseViewGroup
import com.dratetia.support.clutils.utils.DensityUtils

/**
 * 描述：混合信息流轮播适配器，使用MixedInfoAdBannerAdapterView
 */

open class MixedInfoAdBannerAdapter(
  private val adContainer: AdBaseViewGroup,
  width: Int = DensityUtils.px2dp(adContainer.context.resources.displayMetrics.widthPixels)
) : MixedAdBannerAdapter(adContainer, width) {
  override fun createItemView(ad: AdData?, context: Context): MixedAdBannerAdapterView {
    return MixedInfoAdBannerAdapterView(context).apply {
      // Width comes from getWidth because the constructor's width is not a property in this
      // subclass.
      setWillBePositioned(ad, this@MixedInfoAdBannerAdapter.adContainer, this@MixedInfoAdBannerAdapter.getWidth())
    }
  }
}
