/*
 * Shows one clickable icon per identity item, laid out in a row. Each icon's width is derived from
 * the width and height encoded in its image URL, scaled to a fixed 16dp height and padded by 4dp
 * on the right. A click opens that item's link through LinkUtils. Calling showItems again replaces
 * all previous icons.
 */
package com.dratetia.libraries.clinfo.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.dratetia.libraries.clinfo.utils.LinkUtils
import com.dratetia.support.clchelunhelper.model.identity.IdentityModel
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.libraries.clcommunity.utils.ImageSize
import com.facebook.drawee.view.SimpleDraweeView
import java.util.regex.Pattern

class PersonalIdentityView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

  fun showItems(data: List<IdentityModel.IdentityItem>) {
    removeAllViews()
    data.forEach {
      val imageView = SimpleDraweeView(context)
      imageView.setImageURI(it.pic)
      val imgUrl = it.pic
      // Example: a URL containing "120_48." gives a width of 120 × iLogoPx / 48 = 2.5 × iLogoPx,
      // plus 4dp for the right padding.
      val size = parseSize(imgUrl)
      // 图标高度为16dp
      val iLogoPx = DensityUtils.dp2px(16F)
      imageView.setOnClickListener(LinkClickListener(it, this))
      val layoutParams = MarginLayoutParams((size.width * iLogoPx).toFloat()
          .div(size.height)
          .toInt() + DensityUtils.dp2px(4F), iLogoPx)
      imageView.setPadding(0, 0, DensityUtils.dp2px(4F), 0)
      imageView.layoutParams = layoutParams
      addView(imageView)
    }
  }

  // 从图片地址中解析形如 "宽_高." 的尺寸
  private fun parseSize(s: String?): ImageSize {
    val size = ImageSize()
    if (!TextUtils.isEmpty(s)) {
      val matcher = SIZE_PATTERN.matcher(s)
      if (matcher.find()) {
        // The match keeps the trailing dot, e.g. "120_48.". The height part is therefore parsed as
        // a float; on any parse error the ImageSize defaults are kept.
        val group = matcher.group()
        val splitArray = group.split("_").toTypedArray()
        try {
          size.width = splitArray[0].toInt()
          size.height = splitArray[1].toFloat().toInt()
        } catch (ignored: Exception) {
        }
      }
    }
    return size
  }

  companion object {
    private val SIZE_PATTERN = Pattern.compile("(\\d+_\\d+\\.)")
  }

  /**
   * Holds the item and the view, so the link is read when the click happens.
   */
  private class LinkClickListener constructor(
    private val item: IdentityModel.IdentityItem, private val view: PersonalIdentityView
  ) : View.OnClickListener {

    override fun onClick(v: View) {
      LinkUtils.openUrl(view.context, item.link)
    }
  }
}
