/*
 * Stateless callback used by CLPMScanView's tap handler: it cancels autofocus once a focus cycle
 * ends, ignoring any camera exception.
 */
package com.dratetia.support.photomaster.takephoto

import android.hardware.Camera

internal object ResetAutoFocusCallback : Camera.AutoFocusCallback {

    override fun onAutoFocus(success: Boolean, camera: Camera?) {
        try {
            camera?.cancelAutoFocus()
        } catch (e: Exception) {

        }

    }
}
