/*
 * Sorts image addresses by their text alone: gif by file extension, and original when
 * ImageUtils.getImageSize finds no valid size in them.
 */
package com.dratetia.libraries.clcommunity.utils

/**
 * 图片地址的判断
 */
object UrlUtils {

    /** 地址是否为 gif 图（忽略参数部分） */
    @JvmStatic
    fun isGif(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        // Example: "a.GIF?w=1" becomes "a.gif" and counts as gif, while "a.gif.png" does not.
        return url.substringBefore('?').lowercase().endsWith(".gif")
    }

    @JvmStatic
    fun isGifUrl(url: String?): Boolean = isGif(url)

    /** 地址是否为原图（地址中没有 "宽_高." 的尺寸后缀） */
    @JvmStatic
    fun isOriginalImage(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        return !ImageUtils.getImageSize(url).isValid
    }
}
