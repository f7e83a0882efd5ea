package com.dratetia.support.cloperationview

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import java.util.regex.Pattern

/**
 * Reads an image's size from its url and tells whether the screen a view is on still lives.
 */
object ImageSizeUtils {
    private val sizePattern = Pattern.compile("(\\d+)_(\\d+)\\.")

    /**
     * For ".../a_750_300.png" gives 750x300; a url without such a size gives 0x0.
     */
    @JvmStatic
    fun getSize(url: String?): ImageSize {
        val size = ImageSize()
        if (url.isNullOrEmpty()) {
            return size
        }
        val matcher = sizePattern.matcher(url)
        var found: Pair<String, String>? = null
        while (matcher.find()) {
            found = matcher.group(1)!! to matcher.group(2)!!
        }
        found?.let {
            try {
                size.width = it.first.toInt()
                size.height = it.second.toInt()
            } catch (e: NumberFormatException) {
                size.width = 0
                size.height = 0
            }
        }
        return size
    }

    /**
     * False once the activity behind the context is finishing or destroyed.
     */
    @JvmStatic
    fun isAlive(context: Context?): Boolean {
        var ctx = context ?: return false
        while (ctx !is Activity && ctx is ContextWrapper && ctx.baseContext != null && ctx.baseContext !== ctx) {
            ctx = ctx.baseContext
        }
        if (ctx is Activity) {
            return !ctx.isFinishing && !ctx.isDestroyed
        }
        return true
    }
}
