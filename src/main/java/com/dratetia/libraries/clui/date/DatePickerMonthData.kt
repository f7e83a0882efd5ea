package com.dratetia.libraries.clui.date

/**
 * 月份数据
 *
 * @param startTime 月开始时间戳
 * @param timeRange 时间范围列表
 * @param timeRangeMode 时间范围模式
 */
data class DatePickerMonthData(
    val startTime: Long,
    val timeRange: List<LongRange>,
    val timeRangeMode: Int
)
