/*
 * loadAlbums runs on the caller's thread, since the LiveData value setter must be called on the
 * main thread. It publishes loading, reads each picture's path, bucket name and MIME type in one
 * MediaStore query, and publishes the album list before the final state. Nothing is cached, so
 * each call queries again.
 */
package com.branonex.libries.topic.repository

import android.content.Context
import android.provider.MediaStore
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.branonex.libries.topic.model.AlbumModel
import com.branonex.libries.topic.model.PhotoModel

/**
 * The device's pictures for the photo picker, newest first: album 0 holds every picture, then
 * one album per folder (bucket), in the order of their newest picture.
 */
class PhotoRepository {

    private val albums = MutableLiveData<List<AlbumModel>>()

    private val loadState = MutableLiveData<Resource>()

    fun getAlbumList(): LiveData<List<AlbumModel>> = albums

    fun getLoadState(): LiveData<Resource> = loadState

    fun loadAlbums(context: Context) {
        loadState.value = Resource.loading()
        val all = AlbumModel(ALL_PHOTOS)
        val byBucket = LinkedHashMap<String, AlbumModel>()
        try {
            context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.MIME_TYPE),
                null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC"
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    // A row without a file path is skipped. A row with no bucket name goes to an
                    // album whose name is the empty string.
                    val path = cursor.getString(0) ?: continue
                    val bucket = cursor.getString(1) ?: ""
                    val gif = "image/gif" == cursor.getString(2)
                    val photo = PhotoModel(path, false, bucket, gif)
                    all.photos.add(photo)
                    // The same PhotoModel sits in album 0 and in its bucket album. For example,
                    // rows A(Camera), B(Screens), C(Camera) give all: A,B,C, then Camera: A,C,
                    // then Screens: B.
                    byBucket.getOrPut(bucket) { AlbumModel(bucket) }.photos.add(photo)
                }
            }
        } catch (e: SecurityException) {
            // When reading is denied, the albums keep their earlier value.
            loadState.value = Resource.error(e.message, e)
            return
        }
        albums.value = listOf(all) + byBucket.values
        // No pictures, or a null cursor, gives IGNORE rather than error, though an empty album 0
        // is still published.
        loadState.value = if (all.photos.isEmpty()) Resource(Resource.Status.IGNORE) else Resource.success()
    }

    companion object {
        const val ALL_PHOTOS = "所有照片"
    }
}
