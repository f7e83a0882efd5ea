/*
 * Reads width and height out of an image url that embeds them as digits joined by an underscore
 * and followed by a dot.
 */
package com.dratetia.libraries.clinfo.utils

import android.text.TextUtils
import com.dratetia.libraries.clcommunity.utils.ImageSize
import com.dratetia.support.clutils.utils.image.ImageSizeHelper
import java.util.regex.Pattern

class ImageSizeParser : ImageSizeHelper() {
    companion object {
        private val sizePattern = Pattern.compile("(\\d+_\\d+\\.)")

        fun parse(url: String?): ImageSize? {
            val c = ImageSize()
            if (!TextUtils.isEmpty(url)) {
                val matcher = sizePattern.matcher(url)
                if (matcher.find()) {
                    val result = matcher.group()
                    // For "a_640_480.jpg" the match is "640_480.", which splits into "640" and
                    // "480.". The trailing dot is why height is parsed as a Float.
                    val split = result.split("_".toRegex()).toTypedArray()
                    try {
                        c.width = Integer.valueOf(split[0])
                        c.height = java.lang.Float.valueOf(split[1]).toInt()
                    } catch (ignore: Exception) {
                    }

                }
            }
            // A parse failure leaves unset fields at their defaults. A non-null ImageSize is
            // returned even for an empty or unmatched url.
            return c
        }
    }
}
