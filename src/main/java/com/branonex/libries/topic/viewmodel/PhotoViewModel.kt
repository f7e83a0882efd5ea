/*
 * Tracks a photo picker's album list, the photos the user has selected and per-album selection
 * counts. Selections and deselections arrive as values on two LiveData sources. MediatorLiveData
 * observers turn them into the running selected list and count, and into the index of the album
 * last touched, adjusting each matching album's count along the way. Album data comes from
 * PhotoRepository through data, whose mapping also caches the list that selectPhoto and the
 * album-index logic read. Mediator and map callbacks run only while something observes them, so
 * the UI has to observe data, getSelectCount and getAlbumIndex for this state to stay current.
 */
package com.branonex.libries.topic.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.branonex.libries.topic.repository.PhotoRepository
import com.branonex.libries.topic.model.AlbumModel
import com.branonex.libries.topic.model.PhotoModel

class PhotoViewModel(application: Application) : AndroidViewModel(application) {

    private val photoRepository = PhotoRepository()

    private val selectedPhotos = MutableLiveData<PhotoModel>()

    private val deselectedPhotos = MutableLiveData<PhotoModel>()

    private val albumSelection = MutableLiveData<AlbumModel>()

    private val selectCount = MediatorLiveData<Int>()

    private val albumIndex = MediatorLiveData<Int>()

    private val selectList = ArrayList<PhotoModel>()

    private var albums: List<AlbumModel>? = null

    val data: LiveData<List<AlbumModel>>

    init {
        // Both sources below edit selectList, so the list changes only while getSelectCount has an
        // active observer. A null photo still re-posts the current size.
        selectCount.addSource(deselectedPhotos) { photoModel ->
            if (photoModel != null) {
                // ArrayList.remove drops only the first equal entry and does nothing if the photo
                // is not listed.
                selectList.remove(photoModel)
            }
            selectCount.value = selectList.size
        }
        selectCount.addSource(selectedPhotos) { photoModel ->
            if (photoModel != null) {
                // There is no duplicate check, so selecting the same photo twice lists it twice
                // and the count becomes 2.
                selectList.add(photoModel)
            }
            selectCount.value = selectList.size
        }
        // Every non-empty album that holds the photo, or is named after its source, gains one in
        // count and becomes albumIndex in turn. The last match in list order is the final value:
        // matches at 0 and 3 leave albumIndex at 3, with both counts raised.
        albumIndex.addSource(selectedPhotos) { photoModel ->
            photoModel?.let { model ->
                albums?.let { list ->
                    list.forEachIndexed { index, albumModel ->
                        if (albumModel
                                .takeIf { it.photos.isNotEmpty() }
                                ?.takeIf { it.photos.contains(model) || it.name == model.source }
                                ?.also { it.count++ } != null
                        ) {
                            albumIndex.value = index
                        }
                    }
                }
            }
        }
        // This uses the same matching as for selection, but each matching album's count drops by
        // one.
        albumIndex.addSource(deselectedPhotos) { photoModel ->
            photoModel?.let { model ->
                albums?.let { list ->
                    list.forEachIndexed { index, albumModel ->
                        if (albumModel
                                .takeIf { it.photos.isNotEmpty() }
                                ?.takeIf { it.photos.contains(model) || it.name == model.source }
                                ?.also { it.count-- } != null
                        ) {
                            albumIndex.value = index
                        }
                    }
                }
            }
        }
        // Caching the emitted list as a side effect means albums stays null until data is observed
        // and the repository delivers a list.
        data = Transformations.map(photoRepository.getAlbumList()) { data ->
            albums = data
            data
        }
    }

    fun getSelectedPhotos(): ArrayList<PhotoModel> {
        return selectList
    }

    fun loadPhotos() {
        val application: Application = getApplication()
        photoRepository.loadAlbums(application)
    }

    fun togglePhotoSelection(photoModel: PhotoModel) {
        // Routes by the select flag the caller has already set on the photo, not by whether the
        // photo is in selectList.
        if (photoModel.select) {
            selectedPhotos.value = photoModel
        } else {
            deselectedPhotos.value = photoModel
        }
    }

    fun getPhotoState(): LiveData<Resource> {
        return photoRepository.getLoadState()
    }

    fun getDeselectedPhoto(): LiveData<PhotoModel> {
        return deselectedPhotos
    }

    fun selectPhoto(photoModel: PhotoModel) {
        // Before albums load, no album is changed, but the photo is still emitted as selected
        // below.
        photoModel.takeIf { albums != null }?.also { photo ->
            albums!!.forEachIndexed { index, albumModel ->
                // The first album takes the photo if missing; the others only when named after its source
                albumModel
                    .photos
                    .takeIf { it.isNotEmpty() }
                    ?.takeIf {
                        // For album 0 the insertion happens inside the predicate, which then
                        // returns false so the trailing add does not insert a second copy.
                        if (index == 0 && !it.contains(photo)) {
                            it.add(0, photo)
                            return@takeIf false
                        }
                        // Other albums get the photo at the front only when they are named after
                        // its source and do not hold it yet. Albums with no photos, including
                        // album 0, are skipped before this test.
                        return@takeIf albumModel.name == photo.source && !it.contains(photo)
                    }
                    ?.add(0, photo)
            }
        }
        // This lets the selection mediators add the photo to selectList and raise the matching
        // albums' counts.
        selectedPhotos.value = photoModel
    }

    fun getAlbumIndex(): LiveData<Int> {
        return albumIndex
    }

    fun selectAlbum(album: AlbumModel) {
        albumSelection.value = album
    }

    fun removeSelectedPhoto(index: Int) {
        // index must lie in 0 until the list size, otherwise removeAt throws. The removed photo is
        // unflagged before its deselection reaches the count and album observers.
        selectList.removeAt(index).also {
            it.select = false
        }.let { photoModel ->
            deselectedPhotos.value = photoModel
        }
    }

    fun getSelectedAlbum(): LiveData<AlbumModel> {
        return albumSelection
    }

    fun getSelectCount(): LiveData<Int> {
        return selectCount
    }
}
