package com.dratetia.support.photomaster.takephoto

import android.media.ExifInterface

/**
 * The EXIF data of a saved photo that the app uses: its orientation and size.
 */
class ExifInfo(
    val orientation: Int = ExifInterface.ORIENTATION_NORMAL,
    val width: Int = 0,
    val height: Int = 0
) {
    /** The clockwise rotation (degrees) the orientation asks for. */
    val rotationDegrees: Int
        get() = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
}
