/*
 * Turns counts into short display text, grouping large values in units of 万.
 */
package com.dratetia.libraries.clinfo.utils

import java.text.DecimalFormat

object CountFormatter {
    @JvmStatic
    fun formatCount(number: Int): String {
        return when {
            number < 10000 -> number.toString()
            number in 10000..99999 -> {
                // For example, 12345 / 10000f = 1.2345, which is formatted with one decimal as
                // "1.2万".
                val numResult = number / 10000f
                val dec = DecimalFormat("0.0")
                return "${dec.format(numResult)}万"
            }
            number == 100000 -> return "10万"
            // Integer division keeps the leading digit: 234567 / 100000 = 2, giving "20万+".
            number in 100001..999999 -> return "${number / 100000}0万+"
            number == 1000000 -> return "100万"
            else -> "100万+"
        }
    }

    @JvmStatic
    fun formatCountText(value: String): String = formatCount(value.toIntOrNull() ?: 0)

}
