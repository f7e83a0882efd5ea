/*
 * Exposes five mutable integer LiveData channels for upload, delete, edit, publish and save
 * status. They start empty, so an observer sees nothing until a value is set.
 */
package com.dratetia.libraries.clcommunity.ui.draft.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DraftViewModel: ViewModel() {

    val uploadStatus: MutableLiveData<Int> = MutableLiveData()
    val deleteStatus: MutableLiveData<Int> = MutableLiveData()
    val editStatus: MutableLiveData<Int> = MutableLiveData()
    val publishStatus: MutableLiveData<Int> = MutableLiveData()
    val saveStatus: MutableLiveData<Int> = MutableLiveData()
}
