/*
 * Fetches share data for a topic id and exposes the result together with a loading flag.
 * requestShare sets the flag and the tid trigger, switchMap calls the repository, and the observer
 * clears the flag and publishes the data.
 */
package com.dratetia.libraries.clcommunity.ui.detail.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource2
import com.dratetia.libraries.clcommunity.model.ShareResult
import com.dratetia.libraries.clcommunity.ui.detail.data.ShareRepository

class ShareViewModel : ViewModel() {

    private val repository = ShareRepository()

    private val tidRequest = MutableLiveData<String>()

    private val shareLiveData = MediatorLiveData<ShareResult>()

    private val loadingLiveData = MutableLiveData<Boolean>()

    init {
        shareLiveData.addSource(Transformations.switchMap(tidRequest) {
            repository.loadShare(it)
        }, Observer<Resource2<ShareResult>> {
            // Cleared on every emission, whatever its data.
            loadingLiveData.value = false
            shareLiveData.value = it.data
        })
    }

    fun getShareLiveData(): LiveData<ShareResult> = shareLiveData

    fun getLoadingLiveData(): LiveData<Boolean> = loadingLiveData

    fun requestShare(tid: String) {
        // Same tid with a cached result: re-emit instead of requesting again
        if (tid == tidRequest.value && shareLiveData.value != null) {
            // setValue notifies observers even with an equal value, so the cached result is
            // delivered again and the loading flag stays as it is.
            shareLiveData.value = shareLiveData.value
        } else {
            // Set before the trigger so the observer's false, whenever it arrives, comes after
            // this true.
            loadingLiveData.value = true
            tidRequest.value = tid
        }
    }
}
