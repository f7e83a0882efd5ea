/*
 * Binds a CommonBanner to a view pager of images with a page indicator. When the banner list is
 * null or empty the pager is hidden; otherwise the pager's aspect ratio is taken from the first
 * image's parsed size, and a new adapter and indicator binding are set up on every bind. The
 * private adapter turns each BannerItem into a rounded image view and maps pager positions back to
 * items by modulo, so two or more items give an almost endless pager. Each banner with a non-blank
 * link opens that link through the courier client when clicked and reports a tracking event.
 */
package com.dratetia.libraries.clinfo.ui.info.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.stat.EventTracker
import com.dratetia.libraries.clinfo.model.info.BannerItem
import com.dratetia.libraries.clinfo.model.info.CommonBanner
import com.dratetia.libraries.clinfo.utils.loadWithAspectRatio
import com.dratetia.libraries.clinfo.utils.ImageSizeParser
import com.dratetia.libraries.clui.indicator.CLPagerAdapter
import com.dratetia.libraries.clui.indicator.CLPagerIndicator
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.support.clchelunhelper.utils.LoginHelper
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.CourierManager
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView

/**
 * 轮播图 item
 */
open class InfoNewCommonBannerProvider : ItemProvider<CommonBanner, InfoNewCommonBannerProvider.ViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView =
            inflater.inflate(R.layout.clinfo_new_main_info_mp_item, parent, false)

        return ViewHolder(itemView)
    }

    override fun bindViewHolder(holder: ViewHolder, headTopicModel: CommonBanner) {
        val clItem = headTopicModel.banner
        // Null and empty lists are treated alike, and nothing else is touched, so the holder keeps
        // whatever adapter it had from an earlier bind but hides it.
        if (clItem == null || clItem.isEmpty()) {
            holder.viewPager.visibility = View.GONE
        } else {
            holder.viewPager.visibility = View.VISIBLE

            // 根据图片比例设置 ViewPager 的宽高比
            val firstImg = clItem[0].img
            // If the pager's layout params are not ConstraintLayout params, the cast gives null
            // and each ratio assignment below does nothing.
            val layoutParams = holder.viewPager.layoutParams as? ConstraintLayout.LayoutParams
            if (firstImg.isNullOrBlank()) {
                // 默认 2:1
                layoutParams?.dimensionRatio = "h,2:1"
            } else {
                val size = ImageSizeParser.parse(firstImg)
                if (size != null) {
                    // Example: a parsed size of 750 by 375 gives 2.0, so the constraint becomes
                    // "h,2.0:1" and the height is half the width.
                    val ratio = size.width.toFloat() / size.height
                    layoutParams?.dimensionRatio = "h,$ratio:1"
                } else {
                    layoutParams?.dimensionRatio = "h,2:1"
                }
            }

            // A new adapter is made on each bind, and setData copies the banner entries into the
            // adapter's own list.
            val bannerAdapter = BannerAdapter()
            bannerAdapter.setData(clItem)
            holder.viewPager.adapter = bannerAdapter
            // The indicator is bound only after the adapter is set, so it can read that adapter's
            // counts.
            holder.pageIndicator.bindViewPager(holder.viewPager)
            //手动触发一次更新
            holder.pageIndicator.refresh()
        }
    }

    class ViewHolder(itemView: View) : MainTopicModelWithLastProvider.LastHolder(itemView) {
        val viewPager: ViewPager = itemView.findViewById(R.id.view_pager)
        val pageIndicator: CLPagerIndicator = itemView.findViewById(R.id.page_indicator)
    }

    /**
     * Pager adapter that pairs getCount with the CLPagerAdapter real count. Each page is a newly
     * built view that is removed from the container when the page is destroyed.
     */
    private class BannerAdapter : PagerAdapter(), CLPagerAdapter {
        private val items = mutableListOf<BannerItem>()
        /**
         * The courier client is looked up on first use only. The lazy has no locking, which holds
         * while it is read from click handlers on the main thread.
         */
        private val clientLazy = lazy(LazyThreadSafetyMode.NONE) {
            CourierManager.getInstance().getClient(AppCourierClient::class.java)
        }

        private fun getClient(): AppCourierClient {
            return clientLazy.value
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Example: with 3 items, pager position 7 shows item 7 % 3 = 1. With no items getCount
            // is 0, so this is not reached.
            val item = items[position % items.size]
            val imageView = SimpleDraweeView(container.context)
            imageView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The 4 dp corner radius is converted to pixels for the current screen density.
            val radius = DensityUtils.dpToPx(4f)
            val roundingParams = RoundingParams.fromCornersRadius(radius.toFloat())
            val builder = GenericDraweeHierarchyBuilder(container.context.resources)
                .setFadeDuration(300)
                .setRoundingParams(roundingParams)
                .setPlaceholderImage(R.color.cl_placeholder_text_color)
            val hierarchy = builder.build()
            imageView.hierarchy = hierarchy
            imageView.loadWithAspectRatio(item.img)

            //点击banner图片跳转
            item.link?.let { link ->
                if (link.isNotBlank()) {
                    imageView.setOnClickListener {
                        getClient().openUrl(
                            imageView.context, link, ""
                        )
                        // The event is sent with whatever value LoginHelper.report passes to its
                        // callback for this item's report_key.
                        LoginHelper.report(item.report_key) {
                            EventTracker.onEvent(
                                imageView.context, "830_media_banner", it
                            )
                        }
                    }
                }
            }

            container.addView(imageView)
            return imageView
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        fun setData(data: List<BannerItem>) {
            items.clear()
            items.addAll(data)
        }

        /**
         * A single item gives a real count of 0 while getCount gives 1. Two or more items give the
         * list size.
         */
        override fun getRealCount(): Int {
            return if (items.size > 1) items.size else 0
        }

        override fun getCount(): Int {
            // Int.MAX_VALUE pages let two or more items wrap through the modulo in
            // instantiateItem. A single item is one page that does not wrap.
            return if (items.size > 1) Int.MAX_VALUE else if (items.size == 1) 1 else 0
        }

        /**
         * POSITION_NONE makes the pager treat every existing page as gone on a data change, so all
         * pages are built again.
         */
        override fun getItemPosition(obj: Any): Int {
            return POSITION_NONE
        }
    }
}
