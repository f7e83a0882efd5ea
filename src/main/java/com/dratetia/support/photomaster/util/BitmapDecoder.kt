package com.dratetia.support.photomaster.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Decodes a photo that came out too large at half its width and height, so it can be encoded
 * again smaller.
 */
object BitmapDecoder {

    @JvmStatic
    fun decode(data: ByteArray): Bitmap {
        val options = BitmapFactory.Options().apply {
            inSampleSize = 2
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        return BitmapFactory.decodeByteArray(data, 0, data.size, options)
            ?: throw IllegalArgumentException("not an image")
    }
}
