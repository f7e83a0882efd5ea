package com.dratetia.libries.clvideolist.helper

import android.net.Uri

/**
 * The size of a cover picture as its url tells it: the image server's links carry it either as
 * width and height query values ("w", "h" or "width", "height") or as a "_<w>x<h>" suffix of the
 * file name. A size that can't be read is 0 x 0.
 */
object CoverUtils {

    private val SUFFIX = Regex("_(\\d+)[xX*](\\d+)(?:\\.\\w+)?$")

    /** A cover's width and height in pixels; empty when either is unknown. */
    data class CoverSize(val width: Int, val height: Int) {
        fun isEmpty(): Boolean = width <= 0 || height <= 0
    }

    @JvmStatic
    fun getCoverSize(url: String?): CoverSize {
        if (url.isNullOrEmpty()) return CoverSize(0, 0)
        val uri = Uri.parse(url)
        val w = query(uri, "w", "width")
        val h = query(uri, "h", "height")
        if (w > 0 && h > 0) return CoverSize(w, h)
        val path = uri.path ?: url
        val m = SUFFIX.find(path) ?: return CoverSize(0, 0)
        return CoverSize(m.groupValues[1].toIntOrNull() ?: 0, m.groupValues[2].toIntOrNull() ?: 0)
    }

    @JvmStatic
    fun sizeOf(url: String?): CoverSize = getCoverSize(url)

    private fun query(uri: Uri, vararg names: String): Int {
        if (!uri.isHierarchical) return 0
        for (n in names) {
            val v = uri.getQueryParameter(n)?.toIntOrNull()
            if (v != null) return v
        }
        return 0
    }
}
