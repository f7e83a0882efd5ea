/*
 * Shows one RecyclerView item per month: a title plus day cells built by buildMonthDays.
 * buildMonthDays pads the start of the month with placeholders and asks isDateSelectable whether
 * each day is available, checking minTime, maxTime and the month's own ranges. Day lists are
 * cached by month start time until setData replaces the data. Day TextViews come from a shared
 * pool on bind and go back to it in onViewRecycled. A tap stores selectedTime, unselects the other
 * days in every laid-out month and reports the day's start time to the listener.
 */
package com.dratetia.libraries.clui.date

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.util.Pools
import androidx.core.view.children
import androidx.core.view.iterator
import androidx.recyclerview.widget.RecyclerView

import com.dratetia.libraries.clui.R
import com.dratetia.libraries.clui.grid.CLGridView
import com.dratetia.support.clutils.utils.DensityUtils

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

class DatePickerCalendarAdapter(
    private val onDateSelectedListener: OnDateSelectedListener
) : RecyclerView.Adapter<DatePickerCalendarAdapter.MonthViewHolder>() {


    private val items = ArrayList<DatePickerMonthData>()
    private val monthFormat = SimpleDateFormat("yyyy年MM月", Locale.getDefault())
    /**
     * The one Calendar that buildMonthDays resets and walks on each call.
     */
    private val calendar = Calendar.getInstance()
    /**
     * A day is shown selected only when its startTime equals this exactly.
     */
    private var selectedTime: Long = 0L
    private var recyclerView: RecyclerView? = null
    /**
     * Keeps up to 120 day views released by onViewRecycled; views beyond that are not kept.
     */
    private val viewPool = Pools.SimplePool<TextView>(120)

    // 缓存月份的日期数据，避免重复计算
    private val monthCache = LinkedHashMap<Long, List<DatePickerDateData>>()

    fun setData(data: List<DatePickerMonthData>) {
        items.clear()
        items.addAll(data)
        // The cached day lists belong to the old months, so they are dropped before the new list
        // is shown.
        monthCache.clear() // 清除缓存
        notifyDataSetChanged()
    }

    /**
     * Leaves the cache as it is; the new months' days are built on their first bind.
     */
    fun addData(data: List<DatePickerMonthData>) {
        val startPosition = items.size
        items.addAll(data)
        notifyItemRangeInserted(startPosition, data.size)
    }

    /**
     * Inclusive lower bound for an available day, read only while a month's days are built, so
     * cached months keep their old availability until setData.
     */
    private var minTime = 0L

    fun setMinTime(minTime: Long) {
        this.minTime = minTime
    }

    private var maxTime = 0L

    fun setMaxTime(maxTime: Long) {
        this.maxTime = maxTime
    }

    fun setSelectedTime(time: Long) {
        selectedTime = time
    }

    fun getItem(position: Int): DatePickerMonthData? {
        return items.getOrNull(position)
    }

    override fun getItemCount(): Int = items.size


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun onViewAttachedToWindow(holder: MonthViewHolder) {
        super.onViewAttachedToWindow(holder)
        // adapterPosition is NO_POSITION (-1) when the holder has no bound item, and getOrNull
        // then skips the update.
        val monthData = items.getOrNull(holder.adapterPosition) ?: return
        // Children were added in the order of this cached list, so entry i is the container's i-th
        // child. The selection may have changed while the month was off screen; only available
        // days are synced to selectedTime.
        buildMonthDays(monthData).forEachIndexed { index, dateData ->
            val view = holder.container.getChildAt(index) ?: return@forEachIndexed
            if (!dateData.isPlaceholder && dateData.isAvailable) {
                view.isSelected = dateData.startTime == selectedTime
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.clui_date_picker_calendar_item, parent, false)
        return MonthViewHolder(view)
    }

    override fun onBindViewHolder(holder: MonthViewHolder, position: Int) {
        val monthData = items[position]

        // 使用 SimpleDateFormat 格式化月份标题
        holder.monthTitle.text = monthFormat.format(Date(monthData.startTime))

        // 获取或创建月份的日期数据
        val dates = buildMonthDays(monthData)

        // 批量处理日期View
        dates.forEach { dateData ->
            val dateView = holder.itemView.context.obtainDayView()

            // A pooled view keeps the state of its last use, so each branch sets visibility and
            // the other flags again.
            if (dateData.isPlaceholder) {
                dateView.visibility = View.INVISIBLE
                dateView.isClickable = false
            } else {
                dateView.visibility = View.VISIBLE
                dateView.text = dateData.dateText
                dateView.setOnClickListener {
                    // Stored first, so months bound or re-attached later show this day as
                    // selected.
                    selectedTime = dateData.startTime
                    it.isSelected = true
                    holder.container.iterator().forEach { view ->

                        if (view.isSelected && view != it) {
                            view.isSelected = false
                        }
                    }
                    clearOtherSelections(holder, recyclerView)
                    onDateSelectedListener.onDateSelected(dateData.startTime)
                }

                // An unavailable day never gets the selected look, even if its startTime equals
                // selectedTime.
                if (dateData.isAvailable) {
                    dateView.isEnabled = true
                    dateView.isSelected = dateData.startTime == selectedTime
                } else {
                    dateView.isEnabled = false
                    dateView.isSelected = false
                }
            }
            holder.container.addView(dateView)
        }
    }

    /**
     * Reaches only the month holders whose views are children of the RecyclerView right now.
     * Months held off screen are corrected by onViewAttachedToWindow when they are shown again. It
     * does nothing while the adapter is detached.
     */
    private fun clearOtherSelections(from: MonthViewHolder, recyclerView: RecyclerView?) {
        recyclerView?.let {
            if (from.itemView.parent != null) {
                val parent = from.itemView.parent as ViewGroup
                parent.children.forEach { view ->
                    val childViewHolder =
                        recyclerView.getChildViewHolder(view) as? MonthViewHolder

                    if (childViewHolder != null && childViewHolder != from) {
                        val container = childViewHolder.container
                        container.children.forEach { it ->
                            if (it.isSelected) {
                                it.isSelected = false
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onViewRecycled(holder: MonthViewHolder) {
        super.onViewRecycled(holder)
        // Removing through the iterator empties the container, so the next bind adds its day views
        // from zero.
        holder.container.iterator().also {
            while (it.hasNext()) {
                val view = it.next()
                if (view is TextView) {
                    viewPool.release(view)
                    it.remove()
                }
            }

        }

    }

    /**
     * Adds one placeholder for each weekday before the day of startTime (Sunday gives none), then
     * one entry per day until Calendar.MONTH changes. Example: a 30-day month starting on a
     * Wednesday (DAY_OF_WEEK 4) gives 3 placeholders and 30 days, 33 entries. Each timestamp keeps
     * the time of day of startTime.
     */
    private fun buildMonthDays(monthData: DatePickerMonthData): List<DatePickerDateData> {

        // 检查缓存
        monthCache[monthData.startTime]?.let { return it }

        val days = mutableListOf<DatePickerDateData>()
        calendar.timeInMillis = monthData.startTime

        // 获取第一天是星期几（0 = 周日, 6 = 周六）
        val firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1

        // 添加月初空白占位
        repeat(firstDayOfWeek) {
            days.add(DatePickerDateData.EMPTY)
        }

        // 添加实际日期
        val currentMonth = calendar.get(Calendar.MONTH)
        while (calendar.get(Calendar.MONTH) == currentMonth) {
            val timestamp = calendar.timeInMillis
            val dayText = calendar.get(Calendar.DAY_OF_MONTH).toString()
            val canSelect = isDateSelectable(calendar.timeInMillis, monthData)

            days.add(
                DatePickerDateData(
                    startTime = timestamp,
                    dateText = dayText,
                    isAvailable = canSelect,
                    isPlaceholder = false
                )
            )
            // After the last day this rolls into the next month, which ends the loop.
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        // 缓存结果
        monthCache[monthData.startTime] = days
        return days
    }

    /**
     * 判断日期是否可选择，统一最小/最大时间判断与时间范围模式
     */
    private fun isDateSelectable(time: Long, monthData: DatePickerMonthData): Boolean {
        // 先进行最小/最大时间限制
        if (time < minTime) return false
        // Both bounds are inclusive, so a day exactly at maxTime passes.
        if (time > maxTime) return false

        // 再根据时间范围模式进行判断
        when (monthData.timeRangeMode) {
            // 仅时间范围内的日期可选
            1 -> {
                // Mode 1: a day is available only inside some range, and LongRange.contains
                // includes both ends, so with 100..200 the time 200 passes. An empty list blocks
                // every day.
                return monthData.timeRange.any { it.contains(time) }
            }
            // 时间范围内的日期不可选
            2 -> {
                // Mode 2 inverts mode 1: with 100..200 the time 200 is rejected, and an empty list
                // blocks nothing.
                return !monthData.timeRange.any { it.contains(time) }
            }
            else -> {
                return true
            }
        }
    }

    /**
     * 从对象池获取日期视图，池中没有时新建
     */
    private fun Context.obtainDayView(): TextView {
        val textView = viewPool.acquire()
        if (textView != null) return textView

        return AppCompatTextView(this).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setBackgroundResource(R.drawable.clui_selector_data_picker_date_background)
            gravity = Gravity.CENTER
            val padding = DensityUtils.dp2px(10f)
            setPadding(0, padding, 0, padding)
            setTextColor(
                ContextCompat.getColorStateList(
                    this@obtainDayView,
                    R.color.clui_date_picker_date_text_color
                )
            )
            // getDimension already returns pixels, so the size is set in PX units to avoid scaling
            // it twice.
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                this@obtainDayView.resources.getDimension(R.dimen.cl_text_size_headline)
            )
        }
    }

    class MonthViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val monthTitle: TextView =
            itemView.findViewById(R.id.clui_date_picker_month_title)
        val container: CLGridView = itemView.findViewById(R.id.clui_date_picker_month_container)
    }
}
