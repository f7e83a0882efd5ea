package com.dratetia.support.photomaster.pickPhoto.model

/**
 * A photo album of the device (a media bucket), or the album of all photos: its id, name, cover
 * and photos (file paths, newest first).
 */
data class PhotoAlbum(
    val id: String,
    val name: String,
    val photos: List<String> = emptyList()
) {
    val cover: String?
        get() = photos.firstOrNull()

    val count: Int
        get() = photos.size

    companion object {
        /** The id of the album of all photos. */
        const val ALL_PHOTO_ID = "CLPMAllPhoto"
    }
}
