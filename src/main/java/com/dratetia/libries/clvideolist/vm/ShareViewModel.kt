/*
 * Loads a share configuration for a video and reuses it when the same video, source and position
 * are shared again. share() either pushes a new model into shareTrigger, which switchMap turns
 * into a repository load, or re-emits the configuration already cached. The mediator clears the
 * loading flag as each result arrives.
 */
package com.dratetia.libries.clvideolist.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.dratetia.libries.clvideolist.model.ShareConfigurationResult
import com.dratetia.libries.clvideolist.model.VideoShareModel
import com.dratetia.libries.clvideolist.vm.source.ShareRepository

class ShareViewModel : ViewModel() {

    private val repository = ShareRepository()

    private val shareTrigger = MutableLiveData<VideoShareModel>()
    private val configurationResult = MediatorLiveData<ShareConfigurationResult>()
    private val _loading = MutableLiveData<Boolean>()

    val configuration: LiveData<ShareConfigurationResult>
        get() = configurationResult
    val loading: LiveData<Boolean>
        get() = _loading

    init {
        // Each new trigger value switches to a fresh repository load, and emissions from the
        // earlier load stop reaching the mediator.
        val result = Transformations.switchMap(shareTrigger) { repository.loadConfiguration(it) }

        configurationResult.addSource(result) {
            _loading.value = false
            configurationResult.value = it.data
        }
    }

    fun share(videoShareModel: VideoShareModel) {
        // A reload happens when topic, from or pos differ from the last request or nothing is
        // cached yet. A repeat call for the same video that only flips onlyShare takes the else
        // branch instead.
        if (videoShareModel.videoTopic != shareTrigger.value?.videoTopic
                || videoShareModel.from != shareTrigger.value?.from
                || videoShareModel.pos != shareTrigger.value?.pos
                || configurationResult.value == null) {
            _loading.value = true
            shareTrigger.value = videoShareModel
        } else {
            if (videoShareModel.onlyShare != shareTrigger.value?.onlyShare) {
                configurationResult.value?.videoShareModel?.onlyShare = videoShareModel.onlyShare
            }
            configurationResult.value = configurationResult.value
        }
    }

}
