/*
 * Formats counts for display, turning values of ten thousand and more into a 万 figure with at most
 * one decimal.
 */
package com.dratetia.libraries.clcommunity.utils

/**
 * 计数的显示：一万以下原样显示，一万及以上显示为 "x.x万"
 */
object NumberFormatter {

    @JvmStatic
    fun format(count: Int): String {
        if (count < 10000) return count.toString()
        // Integer division by 1000 drops the last three digits before the division by 10.0, so
        // 12345 gives 1.2 and 19999 gives 1.9; the value is never rounded up.
        val tenThousands = count / 1000 / 10.0
        // Whole values lose the decimal: 20000 gives 2.0, which is shown as "2万".
        val text = if (tenThousands == Math.floor(tenThousands)) tenThousands.toInt().toString() else tenThousands.toString()
        return text + "万"
    }

    /** 非数字（含空）按 0 显示 */
    @JvmStatic
    fun format(count: String?): String = format(count?.trim()?.toIntOrNull() ?: 0)

    @JvmStatic
    fun formatCount(count: String?): String = format(count)

    @JvmStatic
    fun formatCount(count: Int): String = format(count)

    /** 与 [NumberFormatter] 相同的格式 */
    object Format {
        @JvmStatic
        fun format(count: String?): String = NumberFormatter.format(count)

        @JvmStatic
        fun format(count: Int): String = NumberFormatter.format(count)
    }
}
