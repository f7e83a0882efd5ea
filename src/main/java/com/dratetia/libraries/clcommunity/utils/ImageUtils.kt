/*
 * Reads the pixel size encoded in an image url, lists the query values of a video url, and builds
 * size-variant urls by inserting a suffix before the extension. Each function works on the string
 * alone, and returns the input unchanged, zero sizes or an empty list when the string doesn't fit
 * the expected shape.
 */
package com.dratetia.libraries.clcommunity.utils

import android.text.TextUtils
import java.util.regex.Pattern

/**
 * 图片地址相关：地址中形如 "宽_高." 的部分给出图片尺寸，尺寸后缀可以换成需要的大小
 */
object ImageUtils {

    private val SIZE_PATTERN = Pattern.compile("(\\d+)_(\\d+)\\.")

    /**
     * 从地址中解析图片尺寸，例如 ".../a_640_480.jpg" 为 640x480；解析不到时宽高为 0
     */
    @JvmStatic
    fun getImageSize(url: String?): ImageSize {
        val size = ImageSize()
        if (!TextUtils.isEmpty(url)) {
            val matcher = SIZE_PATTERN.matcher(url!!)
            // find takes the first "digits_digits." match anywhere in the url, so an earlier digit
            // pair in a path segment wins over the one in the file name.
            if (matcher.find()) {
                // A number too large for Int throws and is ignored; if only the height overflows,
                // the width is already set and the height stays 0.
                try {
                    size.width = matcher.group(1)!!.toInt()
                    size.height = matcher.group(2)!!.toInt()
                } catch (ignored: NumberFormatException) {
                }
            }
        }
        return size
    }

    @JvmStatic
    fun sizeOf(url: String?): ImageSize = getImageSize(url)

    @JvmStatic
    fun imageSize(url: String?): ImageSize = getImageSize(url)

    @JvmStatic
    fun parseImageSize(url: String?): ImageSize = getImageSize(url)

    /**
     * 视频地址 ? 之后的参数值，依次排列；第一个为开始播放的秒数
     */
    @JvmStatic
    fun getVideoParams(url: String?): List<String> =
        url?.substringAfter('?', "")?.split('&')?.filter { it.isNotEmpty() }?.map { it.substringAfter('=') } ?: emptyList()

    /**
     * 取指定规格的图片：规格 n 在扩展名前加上 "_n"，例如 a.jpg 的规格 5 为 a_5.jpg；地址为空或没有扩展名时原样返回
     */
    @JvmStatic
    fun getResizedUrl(spec: Int, url: String?): String? {
        if (url.isNullOrEmpty()) return url
        val dot = url.lastIndexOf('.')
        val slash = url.lastIndexOf('/')
        // dot <= slash covers a url with no dot (-1) and one whose last dot sits in a directory
        // name, such as "v1.2/a"; both are returned unchanged.
        if (dot <= slash) return url
        // For spec 5, "p/a.jpg" becomes "p/a_5.jpg".
        return url.substring(0, dot) + "_" + spec + url.substring(dot)
    }

    @JvmStatic
    fun resizeUrl(spec: Int, url: String?): String? = getResizedUrl(spec, url)

    /** The picture for a view of the given width (px): the width is the spec. */
    @JvmStatic
    fun resizeUrl(context: android.content.Context?, url: String?, width: Int): String? = getResizedUrl(width, url)
}
