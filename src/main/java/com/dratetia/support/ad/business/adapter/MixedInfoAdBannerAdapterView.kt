/*
 * Builds the info-feed page for one ad. createView inflates a layout with an image, a title, a
 * subtitle and a source label, fills them from the AdData, adds the result to this view and
 * returns it. An ad with no image URL yields an empty View that is not added. A tap on the page
 * clicks and reports the ad against adContainer.
 */
package com.dratetia.support.ad.business.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dratetia.support.ad.business.R
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.AdType
import com.dratetia.support.ad.view.AdImageWrapperView
import com.dratetia.support.image.ImageRequest
import com.dratetia.support.image.ImageLoader

class MixedInfoAdBannerAdapterView : MixedAdBannerAdapterView {

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  )

  override fun createView(ad: AdData): View {
    if (ad.imageUrl.isNullOrEmpty()) {
      return View(context)
    }
    val root = LayoutInflater.from(context)
      .inflate(R.layout.clad_mixed_info_item, this, false)

    val imgWrapper: AdImageWrapperView = root.findViewById(R.id.cl_msg_wrapper)
    val imgView: ImageView = root.findViewById(R.id.clmsg_iv)
    val title: TextView = root.findViewById(R.id.cl_msg_title)
    val cotent: TextView = root.findViewById(R.id.cl_msg_cotent)
    val adType: TextView = root.findViewById(R.id.cl_msg_source)

    // A blank name makes the description the title, and the subtitle keeps its layout default.
    if (ad.name.isNullOrBlank()) {
      title.text = ad.description
    } else {
      title.text = ad.name

      //标题小于20个字符时，增加显示副标题
      if (title.length() < 20) {
        // The subtitle appears only for short titles: the name "Sale" has length 4, which is under
        // 20, so the description shows below it.
        cotent.visibility = View.VISIBLE
        cotent.text = ad.description
      } else {
        cotent.visibility = View.GONE
      }
    }

    imgWrapper.bindAd(2, ad)

    // -- set image --//
    ImageLoader.displayImage(root.context,
      ImageRequest.Builder().run {
        url(ad.imageUrl)
        into(imgView)
        build()
      })

    // A non-blank source wins; otherwise the fixed ad label is shown only for AD_TYPE, and other
    // types get an empty label.
    adType.text = if (ad.source.isNullOrBlank()) {
      if (ad.type == AdType.Ad.AD_TYPE) "广告" else ""
    } else {
      ad.source
    }

    root.setOnClickListener {
      ad.performClick(adContainer)
      ad.reportClick(adContainer)
    }
    // The inflate call used attachToRoot false, so the page is attached here.
    addView(root)

    return root
  }
}
