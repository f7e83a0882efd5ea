/*
 * Repeats NumberFormatter's count formats and adds text truncation.
 */
package com.dratetia.libraries.clcommunity.utils

/**
 * 计数与文字的显示
 */
object NumberFormatter2 {

    /** 与 [NumberFormatter.format] 相同：一万及以上显示为 "x.x万" */
    @JvmStatic
    fun format(count: String?): String = NumberFormatter.format(count)

    @JvmStatic
    fun format(count: Int): String = NumberFormatter.format(count)

    @JvmStatic
    fun formatCount(count: String?): String = NumberFormatter.format(count)

    @JvmStatic
    fun formatCount(count: Int): String = NumberFormatter.format(count)

    /** 超过 max 个字时截取前 max 个字并加上 "..."；空文字为 "" */
    @JvmStatic
    fun truncate(text: String?, max: Int): String {
        if (text.isNullOrEmpty()) return ""
        // max counts UTF-16 chars: "abcdef" with max 4 gives "abcd...", and text of exactly max
        // chars is left as it is.
        return if (text.length > max) text.substring(0, max) + "..." else text
    }
}
