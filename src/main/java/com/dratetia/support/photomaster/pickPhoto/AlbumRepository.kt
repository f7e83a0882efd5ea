/*
 * Loads photo albums from the media store on one background thread and returns each result as a
 * LiveData that holds no value until the query ends. Every call runs its own full query of
 * external images, newest first, as (bucket, path) pairs. getAlbums puts an all-photos album first
 * and then one album per bucket; getAlbum filters to one bucket id.
 */
package com.dratetia.support.photomaster.pickPhoto

import android.app.Application
import android.provider.MediaStore
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.support.photomaster.pickPhoto.model.PhotoAlbum
import java.util.concurrent.Executors

/**
 * Reads the device's photos from the media store, off the main thread: all albums, one album, or
 * the album of all photos.
 */
internal class AlbumRepository {

    /**
     * A single thread, so loads from several calls run one after another in call order.
     */
    private val executor = Executors.newSingleThreadExecutor()

    fun getAlbums(application: Application): LiveData<List<PhotoAlbum>> = load {
        val photos = queryPhotos(application)
        val all = PhotoAlbum(PhotoAlbum.ALL_PHOTO_ID, "全部照片", photos.map { it.second })
        // groupBy keeps the order in which buckets first appear, so the bucket with the newest
        // photo comes first, and each bucket's paths stay newest first.
        listOf(all) + photos.groupBy({ it.first }, { it.second }).map { (bucket, paths) ->
            PhotoAlbum(bucket.first, bucket.second, paths)
        }
    }

    fun getAlbum(application: Application, id: String): LiveData<PhotoAlbum> = load {
        val photos = queryPhotos(application).filter { it.first.first == id }
        // An id that matches no photo gives an album with an empty name and no photos.
        PhotoAlbum(id, photos.firstOrNull()?.first?.second ?: "", photos.map { it.second })
    }

    fun getAllPhotoAlbum(application: Application): LiveData<PhotoAlbum> = load {
        PhotoAlbum(PhotoAlbum.ALL_PHOTO_ID, "全部照片", queryPhotos(application).map { it.second })
    }

    private fun <T> load(block: () -> T): LiveData<T> {
        val data = MutableLiveData<T>()
        // postValue because the block runs off the main thread; observers see only the finished
        // value.
        executor.execute { data.postValue(block()) }
        return data
    }

    /** Each photo as ((bucket id, bucket name), path), newest first. */
    private fun queryPhotos(application: Application): List<Pair<Pair<String, String>, String>> {
        val projection = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        )
        val result = mutableListOf<Pair<Pair<String, String>, String>>()
        application.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
            MediaStore.Images.Media.DATE_ADDED + " DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Rows without a file path are skipped. A missing bucket id or name becomes an
                // empty string, so all such photos share one bucket.
                val path = cursor.getString(0) ?: continue
                result.add((cursor.getString(1).orEmpty() to cursor.getString(2).orEmpty()) to path)
            }
        }
        return result
    }
}
