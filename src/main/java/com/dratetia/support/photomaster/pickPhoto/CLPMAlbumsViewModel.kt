/*
 * Exposes the album list and the currently chosen album as LiveData backed by an AlbumRepository,
 * and loads nothing until a trigger fires. Calling refresh re-queries the album list through
 * switchMap, and selectAlbum routes either to the all-photos query or to a per-id query. Both
 * queries feed one MediatorLiveData, and the allPhotoSelected flag decides which source may
 * publish, so a late result from the query not currently chosen is dropped.
 */
package com.dratetia.support.photomaster.pickPhoto

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dratetia.support.photomaster.pickPhoto.model.PhotoAlbum

/**
 * 相册ViewModel
 */
class CLPMAlbumsViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = AlbumRepository()

    private val refreshTrigger = MutableLiveData<Unit>()
    private val albumIdTrigger = MutableLiveData<String>()
    private val allPhotoTrigger = MutableLiveData<Unit>()
    private var allPhotoSelected = false

    /**
     * Each switchMap drops the previous repository LiveData when its trigger changes, so only the
     * latest query per source can reach the mediator.
     */
    private val selectedAlbumData = MediatorLiveData<PhotoAlbum>().apply {
        addSource(Transformations.switchMap(albumIdTrigger) { id ->
            repository.getAlbum(application, id)
        }) { if (!allPhotoSelected) value = it }
        addSource(Transformations.switchMap(allPhotoTrigger) {
            repository.getAllPhotoAlbum(application)
        }) { if (allPhotoSelected) value = it }
    }

    /**
     * The list has no value until refresh is first called, because switchMap runs only once
     * refreshTrigger holds a value.
     */
    private val albums: LiveData<List<PhotoAlbum>> = Transformations.switchMap(refreshTrigger) {
        repository.getAlbums(application)
    }

    fun refresh() {
        refreshTrigger.value = Unit
    }

    fun getSelectedAlbum(): LiveData<PhotoAlbum> {
        return selectedAlbumData
    }

    fun getAlbums(): LiveData<List<PhotoAlbum>> {
        return albums
    }

    fun selectAlbum(id: String) {
        // The flag is set before the trigger so that the result of the new query passes the
        // filter; after choosing "CLPMAllPhoto", any further updates for a previously chosen album
        // id are ignored.
        allPhotoSelected = id == "CLPMAllPhoto"
        // 全部照片
        if (id == "CLPMAllPhoto") {
            allPhotoTrigger.value = Unit
        } else {
            albumIdTrigger.value = id
        }
    }
}
