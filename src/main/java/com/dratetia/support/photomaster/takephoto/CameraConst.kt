package com.dratetia.support.photomaster.takephoto

/**
 * Codes the camera screens report through CameraActions (log levels and errors).
 */
object CameraConst {
    /** The camera was asked to take or save a photo again before the last one was done. */
    const val ERROR_RETRY_TOO_OFTEN = 1001

    /** The camera could not be opened. */
    const val ERROR_OPEN_CAMERA = 1002

    /** The photo could not be saved. */
    const val ERROR_SAVE = 1003
}
