/*
 * Supplies the home-page banner pages to a ViewPager as full-size ImageViews loaded through
 * ImageLoader. With more than one banner, the pager reports Integer.MAX_VALUE pages and maps each
 * position back onto the list by modulo, so swiping seems endless. With one banner it shows a
 * single page, and with none it shows nothing. The two overrides of a return the indicator
 * drawable and a banner count.
 */
package cn.branonex.baojia.ui.subsidy.adapter

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import cn.branonex.baojia.R
import cn.branonex.baojia.model.subsidy.BannerModel
import com.dratetia.support.image.ImageConfig
import com.dratetia.support.image.ImageLoader
import com.viewpagerindicator.c

/**
 * 首页 banner 适配器
 */
open class MainBannerAdapter : PagerAdapter(), c {

    private val banners = ArrayList<BannerModel>()

    override fun a(index: Int): Int {
        return R.drawable.bj_selector_information_indicator
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // For example, with 3 banners, position 7 shows banners[1]. This is reached only when
        // getCount is non-zero, so the modulo never divides by zero.
        val info = banners[position % banners.size]
        val imageView = ImageView(container.context)
        imageView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        val context = container.context
        val builder = ImageConfig.Builder()
        builder.url(info.img)
        builder.dontAnimate()
        builder.into(imageView)
        builder.placeholderDrawable(ColorDrawable(0xFFE9E9E9.toInt()))
        ImageLoader.displayImage(context, builder.build())
        container.addView(imageView)
        imageView.setOnClickListener(NoOpClickListener)
        return imageView
    }

    override fun a(): Int {
        // A single banner gives 0 here, while getCount still returns 1.
        return if (banners.size > 1) banners.size else 0
    }

    override fun getItemPosition(`object`: Any): Int {
        // Returning POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged
        // instead of reusing the old views.
        return POSITION_NONE
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (obj is View) {
            container.removeView(obj)
        }
    }

    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View) {}
    }

    override fun getCount(): Int {
        return when {
            banners.size > 1 -> Integer.MAX_VALUE
            banners.size == 1 -> 1
            else -> 0
        }
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough.
        return view === o
    }

}
