/*
 * Exposes circle categories and their load state as two LiveData streams fed by one fetch. request
 * sets the trigger, switchMap calls fetchList, and the mediator observer copies the result's load
 * state and data into separate fields. A result with null data updates only the state, so the last
 * list stays shown.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clcommunity.model.chelunhui.CircleCategory
import com.dratetia.libraries.clcommunity.ui.chelunhui.viewmodel.DratetiaHuiListViewModel

class CircleMainViewModel : ViewModel() {
    private val repository = DratetiaHuiListViewModel()
    private val trigger = MutableLiveData<Unit?>()

    private val _data = MediatorLiveData<List<CircleCategory>>()
    private val _state = MediatorLiveData<LoadState>()

    init {
        _data.addSource(Transformations.switchMap(trigger) {
            repository.fetchList()
        }) {
            it?.loadState?.apply {
                _state.value = this
            }
            it?.data?.apply {
                _data.value = this
            }
        }
    }

    fun request() {
        // LiveData notifies on every setValue, even when null is set again, so each call starts a
        // new fetch; this must run on the main thread.
        trigger.value = null
    }

    val data: LiveData<List<CircleCategory>>
        get() = _data

    val state: LiveData<LoadState>
        get() = _state

}
