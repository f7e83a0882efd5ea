package com.dratetia.support.clchelunhelper.utils

import java.io.File
import java.io.FileInputStream
import java.io.IOException

/**
 * Tells GIF pictures apart by their header ("GIF8"), or by the .gif ending when the file can't be
 * read.
 */
object GifUtils {

    @JvmStatic
    fun isGif(path: String?): Boolean {
        if (path.isNullOrEmpty()) {
            return false
        }
        val file = File(path)
        if (file.isFile) {
            try {
                FileInputStream(file).use { input ->
                    val header = ByteArray(4)
                    return input.read(header) == 4 && String(header, Charsets.US_ASCII) == "GIF8"
                }
            } catch (e: IOException) {
                // fall back to the name
            }
        }
        return path.lowercase().substringBefore('?').endsWith(".gif")
    }
}
