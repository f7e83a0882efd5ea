package com.branonex.libries.topic.model

/**
 * One album of the photo picker: its name, its photos (newest first) and how many of them are
 * picked (the dot on the album row).
 */
class AlbumModel(
    var name: String?,
    var photos: MutableList<PhotoModel> = ArrayList(),
    var count: Int = 0
)
