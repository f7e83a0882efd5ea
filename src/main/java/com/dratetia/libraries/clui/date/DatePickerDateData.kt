package com.dratetia.libraries.clui.date

/**
 * @param startTime 日期时间戳
 * @param dateText 日期文本
 * @param isAvailable 是否可用
 * @param isPlaceholder 是否占位,即是否是当月第一天前的占位，占位日期不可选择
 */
internal data class DatePickerDateData(
    val startTime: Long,
    val dateText: String,
    val isAvailable: Boolean,
    val isPlaceholder: Boolean
) {
    companion object {
        /**
         * startTime -1 never matches a real day, and this one instance fills every month's leading
         * cells.
         */
        val EMPTY = DatePickerDateData(-1, "", false, true)
    }
}
