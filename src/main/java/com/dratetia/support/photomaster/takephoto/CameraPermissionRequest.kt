/*
 * Runnable posted to ask the view's CameraActions for the CAMERA permission; it does nothing if
 * actions is still null when it runs.
 */
package com.dratetia.support.photomaster.takephoto

import android.Manifest

internal class CameraPermissionRequest(val view: CLPMCameraView) : Runnable {

    override fun run() {

        view.actions?.requestPermissions(arrayOf(Manifest.permission.CAMERA))

    }
}
