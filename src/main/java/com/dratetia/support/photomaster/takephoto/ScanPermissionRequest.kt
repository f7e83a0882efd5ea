/*
 * Runnable posted by CLPMScanView to ask its CameraActions for the CAMERA permission; it does
 * nothing while actions is null.
 */
package com.dratetia.support.photomaster.takephoto

import android.Manifest

internal class ScanPermissionRequest(val view: CLPMScanView) : Runnable {

    override fun run() {

        view.actions?.requestPermissions(arrayOf(Manifest.permission.CAMERA))

    }
}
