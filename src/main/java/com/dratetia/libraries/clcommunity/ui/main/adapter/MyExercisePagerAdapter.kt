/*
 * Shows exercise items as ViewPager pages and makes the pager loop when there are two or more
 * items: it reports a huge page count and maps each page position back onto the list by modulo.
 * setItems copies a new list in and notifies the pager. Because getItemPosition always answers
 * POSITION_NONE, every page is then rebuilt. Each page is inflated in instantiateItem, filled by
 * ExerciseHolder.bindData and given a click handler that logs an event and opens the item link.
 */
package com.dratetia.libraries.clcommunity.ui.main.adapter

import android.annotation.SuppressLint
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.dratetia.libraries.clcommunity.R
import cn.branonex.dratetia.app.Analytics
import com.dratetia.libraries.clcommunity.model.exercise.ExerciseItem
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clui.annotation.ResourceName
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import com.viewpagerindicator.IconPagerAdapter

class MyExercisePagerAdapter(val reportKey: String?) : PagerAdapter(), IconPagerAdapter {

    private val items = ArrayList<ExerciseItem>()

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (obj is View)
            container.removeView(obj)
    }

    override fun getCount(): Int {
        // 多于一项时无限循环
        return when {
            items.size > 1 -> Integer.MAX_VALUE
            items.size == 1 -> 1
            else -> 0
        }
    }

    /**
     * Gives the real item count only while paging loops: 3 items give 3, while 1 or 0 items give
     * 0.
     */
    fun a(): Int {
        return if (items.size > 1) items.size else 0
    }

    override fun getIconResId(index: Int): Int {
        return R.drawable.clcom_selector_information_indicator
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view === o
    }

    /**
     * POSITION_NONE marks every page stale, so after notifyDataSetChanged the pager destroys and
     * re-creates all pages instead of keeping views bound to old items.
     */
    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    fun setItems(items: List<ExerciseItem>?) {
        // A null list is ignored and the current items stay. A list equal to the current one skips
        // the reload. An empty list clears the items, so the count drops to 0.
        if (items != null && this.items != items) {
            this.items.clear()
            this.items.addAll(items)
            notifyDataSetChanged()
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Maps the virtual position onto the real list: with 3 items, position 7 gives 7 % 3 = 1,
        // the second item. This relies on getCount being 0 for an empty list, since an empty list
        // would divide by zero here.
        val item = items[position % items.size]
        val itemView = CommunityUtils.inflate(container, R.layout.clcom_row_hot_exercise_rec)
        val holder = ExerciseHolder(itemView)
        holder.bindData(item)
        itemView.setOnClickListener {
            // The analytics event is sent only when a report key was given; the link is opened
            // either way.
            if (reportKey != null) {
                Analytics.logEvent(container.context, reportKey, "点击活动")
            }
            val context = container.context
            CommunityUtils.openLink(context, item.link)
        }
        container.addView(itemView)
        return itemView
    }

    protected class ExerciseHolder(itemView: View) : BaseHolder(itemView) {

        @ResourceName("hot_img")
        lateinit var hotImg: ImageView
        @ResourceName("hot_desc")
        lateinit var hotDesc: RichTextView
        @ResourceName("clcom_act_num")
        lateinit var num: TextView //活动参与人数
        @ResourceName("clcom_act_time")
        lateinit var time: TextView //活动时间
        @ResourceName("clcom_type_img")
        lateinit var type: ImageView //type 为 0 官方，否则用户发起

        @SuppressLint("SetTextI18n")
        fun bindData(bean: ExerciseItem) {
            hotDesc.text = Html.fromHtml(bean.title)
            CommunityUtils.loadImage(hotImg, bean.pic)
            ImageLoader.load(itemView.context, ImageRequest.ImageRequestBuilder().also {
                it.url(bean.pic)
                it.useDiskCache()
                it.placeholder(4)
                it.into(hotImg)
            }.build())
            itemView.setOnClickListener { v ->
                bean.link.takeIf { it.isNotEmpty() }?.also {
                    val context = v.context
                    CommunityUtils.openLink(context, it)
                }
            }
            // Status 0, 2 and 3 show the participant count and status 1 hides it. Any other status
            // leaves the count view as it was, which on a freshly inflated page is the layout's
            // default.
            if (bean.status == 2) {
                num.text = "参与人数  " + bean.num
                num.visibility = View.VISIBLE
            } else if (bean.status == 1) {
                num.visibility = View.GONE
            } else if (bean.status == 0 || bean.status == 3) {
                num.text = "参与人数  " + bean.num
                num.visibility = View.VISIBLE
            }
            time.text = bean.time
            if (bean.type == 0) {
                type.setImageResource(R.drawable.clcom_exercise_official)
            } else {
                type.setImageResource(R.drawable.clcom_exercise_user)

            }
        }

    }
}
