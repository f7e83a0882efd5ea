package com.dratetia.support.photomaster

/**
 * A failure of picking or taking photos, with its code: 1 no camera, 2 the photo could not be
 * read or saved, 3 a permission was denied, 4 the picker app is missing.
 */
class CLPMException(val errorCode: Int, message: String?) : Exception(message) {

    /** The code under the name the scan screens read. */
    fun getCode(): Int = errorCode

    companion object {
        const val NO_CAMERA = 1
        const val IO_ERROR = 2
        const val PERMISSION_DENIED = 3
        const val NO_PICKER = 4
    }
}
