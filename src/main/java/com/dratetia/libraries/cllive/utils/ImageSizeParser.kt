package com.dratetia.libraries.cllive.utils

import android.text.TextUtils
import com.dratetia.libraries.clcommunity.utils.ImageSize
import java.util.regex.Pattern

private val urlSizePattern = Pattern.compile("(\\d+_\\d+\\.)")

/**
 * For "a_300_200.jpg" the match is "300_200.", split into "300" and "200."; the height goes
 * through Float because of the trailing dot, giving 300x200. With no match or a parse failure,
 * ImageSize keeps its defaults, though a parsed width stays set.
 */
fun parseSize(url: String): ImageSize {
    val size = ImageSize()
    if (!TextUtils.isEmpty(url)) {
        val matcher = urlSizePattern.matcher(url)
        if (matcher.find()) {
            val s = matcher.group()
            val ss = s.split("_".toRegex()).dropLastWhile {
                it.isEmpty()
            }.toTypedArray()
            try {
                size.width = ss[0].toInt()
                size.height = java.lang.Float.valueOf(ss[1]).toInt()
            } catch (e: Exception) {
                // ignore
            }
        }
    }
    return size
}

@JvmName("parseSizeOf")
fun String.parseSize(): ImageSize = parseSize(this)
