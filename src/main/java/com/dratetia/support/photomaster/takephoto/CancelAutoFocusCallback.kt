/*
 * Stateless autofocus callback that cancels focusing as soon as a cycle finishes, ignoring any
 * exception the camera throws.
 */
package com.dratetia.support.photomaster.takephoto

import android.hardware.Camera

internal object CancelAutoFocusCallback : Camera.AutoFocusCallback {

    override fun onAutoFocus(success: Boolean, camera: Camera?) {
        try {
            camera?.cancelAutoFocus()
        } catch (e: Exception) {

        }

    }
}
