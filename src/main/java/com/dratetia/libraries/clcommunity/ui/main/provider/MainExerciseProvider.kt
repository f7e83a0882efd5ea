/*
 * Binds an activity-data item to a paging carousel of exercises inside a list row. Each holder
 * gets one fixed-height pager adapter, built with the provider's report key, and that adapter is
 * refilled with the model's activity list on every bind. Auto-scroll is stopped and restarted
 * around the indicator refresh. The indicator shows only when there is more than one activity.
 */
package com.dratetia.libraries.clcommunity.ui.main.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraries.clcommunity.R
import com.dratetia.libraries.clcommunity.model.main.ActivityData
import com.dratetia.libraries.clcommunity.ui.main.adapter.MyExercisePagerAdapter
import com.dratetia.libraries.clcommunity.utils.dpToPx
import cn.branonex.dratetia.ui.information.widget.MyViewPager
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.viewpagerindicator.InfiniteIconPageIndicator

class MainExerciseProvider : ItemProvider<ActivityData, MainExerciseProvider.ViewHolder> {

    /**
     * Passed to each pager adapter created here; the no-argument constructor supplies a homepage
     * key.
     */
    private var reportKey: String? = null

    constructor() : this("384_homepage")

    constructor(reportKey: String?) : super() {
        this.reportKey = reportKey
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.clcom_main_exercise, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, model: ActivityData) {
        var adapter = holder.viewPager.adapter
        // A fresh holder has no adapter yet. Once it is set here, a recycled holder keeps it and
        // its 125dp height, so this setup is skipped.
        if (adapter == null) {
            val layoutParams = holder.viewPager.layoutParams
            layoutParams.height = dpToPx(125)
            holder.viewPager.layoutParams = layoutParams

            adapter = MyExercisePagerAdapter(reportKey)
            holder.viewPager.adapter = adapter
        }
        (adapter as MyExercisePagerAdapter).setItems(model.activity)

        holder.viewPager.setScrollDurationFactor(2.0)
        holder.indicator.setViewPager(holder.viewPager)
        holder.viewPager.stopAutoScroll()
        holder.indicator.a()
        holder.viewPager.startAutoScroll()
        // A null list counts as zero, so with zero or one activity the indicator is GONE; two or
        // more make it visible.
        if ((model.activity?.size ?: 0) > 1) {
            holder.indicator.visibility = View.VISIBLE
        } else {
            holder.indicator.visibility = View.GONE
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val viewPager: MyViewPager = itemView.findViewById(R.id.viewpager)
        val indicator: InfiniteIconPageIndicator = itemView.findViewById(R.id.icon_indicator)
    }
}
