/*
 * Feeds a ViewPager with ad pages that loop without end once there are two or more ads. Pages come
 * from createItemView and stay in itemViews until destroyItem or clearViews tears them down, while
 * setPrimaryItem keeps the shown page in currentView. setAds replaces the whole list and rebuilds.
 * updateAds merges ads by id and rebuilds only when an id is new; otherwise, with a single ad, it
 * rebinds the shown page in place. Because getItemPosition returns POSITION_NONE, every
 * notifyDataSetChanged rebuilds all pages.
 */
package com.dratetia.support.ad.business.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dratetia.support.ad.business.R
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.view.AdBaseViewGroup
import com.dratetia.support.ad.view.AdImageWrapperView
import com.dratetia.support.clutils.utils.DensityUtils

/**
 * 描述：混合广告轮播适配器
 */

open class MixedAdBannerAdapter(
  private val adContainer: AdBaseViewGroup,
  private val width: Int = DensityUtils.px2dp(adContainer.context.resources.displayMetrics.widthPixels)
) : PagerAdapter() {

  /**
   * Page order; a pager position maps to an index here by modulo.
   */
  private val ads = ArrayList<AdData>()
  /**
   * Pages currently attached, so clearViews can reach and destroy them.
   */
  private val itemViews = ArrayList<MixedAdBannerAdapterView>()

  private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

  /**
   * Stays null until the pager first marks a page primary; until then bindCurrentView does
   * nothing.
   */
  private var currentView: View? = null

  /**
   * 更新广告内容
   */
  fun updateAds(newAds: List<AdData>) {
    var shouldNotifyDataSetChanged = false

    // Merge by id: with [A, B] held and [B', C] passed in, the list becomes [A, B', C] and a
    // rebuild follows because C is new.
    newAds.forEach { ad ->
      val existIndex = ads.indexOfFirst { it.id == ad.id }
      if (existIndex != -1) {
        ads[existIndex] = ad
      } else {
        ads.add(ad)
        shouldNotifyDataSetChanged = true
      }
    }

    //--区分加载是首屏加载还是翻页加载--//
    if (shouldNotifyDataSetChanged) {
      notifyDataSetChanged() //有新增广告时刷新页面
    } else {
      //只有一个广告时直接绑定当前页面
      if (ads.size == 1) {
        // With one ad there is one page, so refreshing it in place avoids a rebuild; with more
        // ads, replaced data shows only when pages are next instantiated.
        bindCurrentView()
      }
    }
  }

  fun getWidth(): Int {
    return width
  }

  /**
   * Destroys the page and drops it from itemViews before detaching it from the pager.
   */
  override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    if (`object` is MixedAdBannerAdapterView) {
      `object`.destory()
      itemViews.remove(`object`)
    }
    (`object` as? View)?.let { container.removeView(it) }
  }

  override fun getCount(): Int {
    // With two or more ads, Int.MAX_VALUE lets swiping run on without reaching an end;
    // wrapPosition maps each page back to an ad.
    return when {
      ads.isEmpty() -> 0
      ads.size == 1 -> 1
      else -> Int.MAX_VALUE
    }
  }

  override fun getItemPosition(`object`: Any): Int {
    // Marks every page stale so notifyDataSetChanged recreates all of them.
    return POSITION_NONE
  }

  fun getItem(position: Int): AdData? {
    // With 3 ads, position 7 gives 7 % 3 = 1. With no ads it gives -1, and the method returns
    // null.
    val wrappedPos = wrapPosition(position)
    val count = getCount()

    return if (wrappedPos < 0 || count < wrappedPos) {
      null
    } else {
      ads[wrappedPos]
    }
  }

  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    val data = getItem(position)
    val context = container.context

    val itemView = createItemView(data, context)
    container.addView(itemView)
    itemViews.add(itemView)

    return itemView
  }

  /**
   * 记录当前显示的页面
   */
  override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
    super.setPrimaryItem(container, position, `object`)
    currentView = `object` as? View
  }

  /**
   * Hook for subclasses to supply another page type; each page receives the ad, the container and
   * the width.
   */
  open fun createItemView(ad: AdData?, context: Context): MixedAdBannerAdapterView {
    return MixedAdBannerAdapterView(context).apply {
      setWillBePositioned(ad, this@MixedAdBannerAdapter.adContainer, this@MixedAdBannerAdapter.width)
    }
  }

  override fun isViewFromObject(view: View, `object`: Any): Boolean {
    return view === `object`
  }

  /**
   * 设置轮播内容
   */
  fun setAds(newAds: List<AdData>) {
    // Destroys each tracked page before the list changes; entries leave itemViews only through
    // destroyItem.
    clearViews()
    ads.clear()
    ads.addAll(newAds)
    notifyDataSetChanged()
  }

  /**
   * 返回图片轮播对应数据源positon
   */
  private fun wrapPosition(position: Int): Int {
    return if (ads.isNotEmpty()) {
      position % ads.size
    } else {
      -1
    }
  }

  fun clearViews() {
    itemViews.forEach {
      it.destory()
    }
  }

  /**
   * 绑定图片
   */
  private fun bindCurrentView() {
    val currentView = currentView ?: return
    // Pages with either of these tags have no banner wrapper to rebind, so the pager rebuilds them
    // instead.
    if (currentView.tag == "pangolin" || currentView.tag == "gdt") {
      //--如果currentView是pangolin信息流、gdt，刷新后返回--//
      notifyDataSetChanged()
      return
    }
    val wrapper: AdImageWrapperView? =
      currentView.findViewById(R.id.banner_ad_wrapper)
    val imageView: ImageView? = currentView.findViewById(R.id.banner_image)

    // If the page layout has no wrapper, the adapter rebuilds rather than binding partway.
    if (wrapper == null) {
      notifyDataSetChanged()
      return
    }
    //banner中的ad一定为1个，这里直接取的第一个。
    val ad = ads[0]

    // The image is center-cropped, its source is kept in the disk cache, and it fades in over 1000
    // ms.
    val requestBuilder =
      Glide.with(currentView.context).load(ad.imageUrl)
    requestBuilder.centerCrop()
    requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE)
    requestBuilder.crossFade(1000)
    requestBuilder.into(imageView)
    wrapper.bindAd(3, ad)
    // The listener is replaced so that a tap clicks and reports the newly bound ad.
    currentView.setOnClickListener {
      ad.performClick(adContainer)
      ad.reportClick(adContainer)
    }
  }
}
