package com.dratetia.support.photomaster.callback

import android.content.Context
import android.content.pm.PackageManager

/**
 * Whether the device has a camera to take photos with.
 */
object CameraChecker {

    @JvmStatic
    fun hasCamera(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
}
