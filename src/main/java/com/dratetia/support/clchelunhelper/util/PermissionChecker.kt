package com.dratetia.support.clchelunhelper.util

import android.os.Environment
import java.io.File

/**
 * Checks the photo screens make before they touch storage, and the address form of a local file.
 */
object PermissionChecker {

    /** A local path as a file:// address; addresses (scheme present) stay as they are. */
    @JvmStatic
    fun toUrl(path: String?): String? {
        if (path.isNullOrEmpty() || path.contains("://")) {
            return path
        }
        return "file://" + File(path).absolutePath
    }

    /** Whether external storage is mounted (writable, or at least readable when requireWritable is false). */
    @JvmStatic
    fun isStorageAvailable(requireWritable: Boolean): Boolean {
        val state = Environment.getExternalStorageState()
        return state == Environment.MEDIA_MOUNTED ||
            (!requireWritable && state == Environment.MEDIA_MOUNTED_READ_ONLY)
    }
}
