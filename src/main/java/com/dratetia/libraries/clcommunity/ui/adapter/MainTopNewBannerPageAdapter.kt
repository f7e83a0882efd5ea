/*
 * Supplies the full-width images of a banner ViewPager from a list of TopBannerItem, repeating
 * them without end when there are two or more. setItems replaces the list and notifies the pager.
 * instantiateItem builds one SimpleDraweeView per page, picks its item by position modulo the list
 * size and wires a click that opens the item's link. destroyItem removes that same view, which
 * isViewFromObject matches by identity.
 */
package com.dratetia.libraries.clcommunity.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.topbanner.TopBannerItem
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clui.indicator.CLPagerAdapter
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView

class MainTopNewBannerPageAdapter(private val context: Context) : PagerAdapter(), CLPagerAdapter {
    private val items: MutableList<TopBannerItem> = mutableListOf()

    fun setItems(items: List<TopBannerItem>?) {
        this.items.clear()
        if (items != null) {
            this.items.addAll(items)
        }
        notifyDataSetChanged()
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * Two or more items report Int.MAX_VALUE pages so the pager can keep scrolling; with 3 items,
     * page 7 shows item 7 % 3 = 1. One item gives one page and none gives zero pages.
     */
    override fun getCount() = when {
        items.size > 1 -> Int.MAX_VALUE
        items.size == 1 -> 1
        else -> 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = items[position % items.size]
        val imageView = SimpleDraweeView(container.context)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.apply {
            layoutParams = ViewPager.LayoutParams()
            hierarchy.roundingParams = RoundingParams.fromCornersRadius(0f).apply {
                setOverlayColor(ContextCompat.getColor(this@MainTopNewBannerPageAdapter.context, R.color.clBackgroundColorPrimary))
            }
            hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_XY
            setImageURI(item.pic)
            setOnClickListener(BannerClickListener(item, this))
        }
        container.addView(imageView, params)
        return imageView
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    // 实际轮播条数，不足两张时为 0
    override fun getRealCount(): Int {
        return if (items.size > 1) items.size else 0
    }

    /**
     * POSITION_NONE makes ViewPager drop and rebuild every page after notifyDataSetChanged, so new
     * items from setItems appear at once.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    private class BannerClickListener(private val item: TopBannerItem, private val imageView: SimpleDraweeView) : View.OnClickListener {
        override fun onClick(v: View?) {
            val target = item.link
            // Taps on items with a null link do nothing.
            if (target != null) {
                val context = imageView.context
                CommunityUtils.openUrl(context, target)
            }
        }
    }
}
