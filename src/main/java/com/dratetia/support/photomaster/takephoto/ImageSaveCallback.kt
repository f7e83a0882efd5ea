package com.dratetia.support.photomaster.takephoto

import android.graphics.Bitmap
import android.net.Uri
import java.io.File

/**
 * The result of saving a taken photo: the picture, its EXIF data, its entry in the gallery and its
 * file; or the error.
 */
interface ImageSaveCallback {
    fun onImageSaved(bitmap: Bitmap?, exif: ExifInfo?, galleryUri: Uri?, photoFile: File?)

    fun onError(error: Throwable)
}
