/*
 * Shows a header item's list as a ViewPager of rounded images with a page indicator.
 * bindViewHolder builds a new BannerAdapter on every bind and hides the pager when the list is
 * null or empty. With two or more items, the adapter reports Int.MAX_VALUE pages and maps each
 * position back by modulo, so swiping never reaches an end. getRealCount gives the true count for
 * the indicator. Tapping a banner that has a non-blank link opens it through the app courier
 * client and records one banner event per report key.
 */
package com.dratetia.libraries.clinfo.ui.info.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dratetia.libraries.clinfo.R
import com.dratetia.libraries.clinfo.stat.EventTracker
import com.dratetia.libraries.clinfo.model.info.BannerItem
import com.dratetia.libraries.clinfo.model.info.HeaderItem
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

class InfoCommonBannerProvider : ItemProvider<HeaderItem, InfoCommonBannerProvider.ViewHolder>() {

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val view = inflater.inflate(R.layout.clinfo_main_info_mp_item, parent, false)
        return ViewHolder(view)
    }

    override fun bindViewHolder(holder: ViewHolder, headTopicModel: HeaderItem) {
        val itemData = headTopicModel.data
        if (itemData.isNullOrEmpty()) {
            holder.pager.visibility = View.GONE
        } else {
            holder.pager.visibility = View.VISIBLE
            // setData copies the items into the adapter's own list, so later changes to
            // headTopicModel.data are not seen. It runs before the adapter is attached because it
            // does not notify the pager.
            val adapter = BannerAdapter()
            adapter.setData(itemData)
            holder.pager.adapter = adapter
            // Bound after the adapter is set, so the indicator reads the new counts. refresh then
            // redraws it.
            holder.indicator.bindViewPager(holder.pager)
            holder.indicator.refresh()
        }
    }

    class ViewHolder(itemView: View) : MainTopicModelWithLastProvider.LastHolder(itemView) {

        val pager: ViewPager = itemView.findViewById(R.id.view_pager)
        val indicator: CLPagerIndicator = itemView.findViewById(R.id.page_indicator)
    }

    private class BannerAdapter : PagerAdapter(), CLPagerAdapter {

        private val items = mutableListOf<BannerItem>()
        /**
         * Created on first use without locking. The first read happens inside a banner's click
         * listener.
         */
        private val courierClient by lazy(LazyThreadSafetyMode.NONE) {
            CourierManager.getInstance().getClient(AppCourierClient::class.java)
        }

        override fun getCount(): Int {
            return when {
                // Example: with 3 items, position 7 maps to 7 % 3 = 1, the second banner.
                items.size > 1 -> Int.MAX_VALUE
                items.size == 1 -> 1
                else -> 0
            }
        }

        override fun getRealCount(): Int {
            // The count given to the indicator. It is 0 for a single item as well as for none.
            return if (items.size > 1) items.size else 0
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // When the list is empty, getCount is 0 and no page is requested, so the modulo never
            // divides by zero.
            val item = items[position % items.size]
            val view = SimpleDraweeView(container.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // A 4 dp corner radius is converted to pixels, then to a float for RoundingParams.
                val radius = DensityUtils.dpToPx(4f)
                hierarchy = GenericDraweeHierarchyBuilder(container.context.resources)
                    .setFadeDuration(300)
                    .setRoundingParams(RoundingParams.fromCornersRadius(radius.toFloat()))
                    .setPlaceholderImage(R.color.cl_placeholder_text_color)
                    .build()
                setImageURI(item.img)
                val link = item.link
                // Banners with a null or blank link get no click listener.
                if (!link.isNullOrBlank()) {
                    setOnClickListener {
                        courierClient.openUrl(it.context, item.link, "")
                        LoginHelper.forEachKey(item.reportKeyAll) { key ->
                            EventTracker.track(it.context, "830_media_banner", key)
                        }
                    }
                }
            }

            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Removes the view that instantiateItem returned as this page's key.
            container.removeView(obj as View)
        }

        override fun getItemPosition(obj: Any): Int {
            // POSITION_NONE makes the ViewPager rebuild every page whenever it is notified of a
            // data change.
            return POSITION_NONE
        }

        fun setData(itemData: List<BannerItem>) {
            items.clear()
            items.addAll(itemData)
        }
    }
}
