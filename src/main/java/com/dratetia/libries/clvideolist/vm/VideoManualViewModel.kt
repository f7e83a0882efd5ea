/*
 * Fetches manual content for an id and an optional second value: request() stores the pair, and
 * switchMap points maunal at the repository's LiveData for it.
 */
package com.dratetia.libries.clvideolist.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.dratetia.libries.clvideolist.model.VideoManualBase
import com.dratetia.libries.clvideolist.vm.source.VideoRepository

class VideoManualViewModel : ViewModel() {

    private val repository = VideoRepository()

    private val manualTrigger = MutableLiveData<Pair<String, String?>>()

    /**
     * Each request replaces the previous load, and the repository is not called until maunal has
     * an observer.
     */
    val maunal: LiveData<VideoManualBase> = Transformations.switchMap(manualTrigger) { repository.loadManual(it.first, it.second) }

    fun request(id: String, s: String?) {
        manualTrigger.value = Pair(id, s)
    }

}
