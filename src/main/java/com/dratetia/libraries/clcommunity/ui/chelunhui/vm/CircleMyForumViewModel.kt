/*
 * Turns fetched config into one mixed list of config entries and forums for a paged screen, using
 * the _data and _state streams from PageViewModel. request and refresh set the trigger, switchMap
 * calls fetchConfig, and the observer forwards the load state and rebuilds the list.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dratetia.libraries.clcommunity.base.PageViewModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.viewmodel.ConfigViewModel
import com.dratetia.libraries.clcommunity.utils.CommunityUtils

class CircleMyForumViewModel : PageViewModel<Collection<Any>>() {
    private val repository = ConfigViewModel()
    private val trigger = MutableLiveData<Unit?>()

    init {
        _data.addSource(Transformations.switchMap(trigger) {
            repository.fetchConfig()
        }) {
            it?.loadState?.apply {
                _state.value = this
            }
            it?.data?.apply {
                val list = mutableListOf<Any>()
                // For each entry, the loadForums callback appends the entry and then its forums.
                data?.forEach { k ->
                    CommunityUtils.loadForums(k.forums) { forums ->
                        list.add(k)
                        list.addAll(forums)
                    }
                }
                _data.value = list
            }
        }
    }

    override fun refresh() {
        // Reassigning the current value makes the trigger emit again, so the config is fetched
        // anew.
        trigger.value = trigger.value
    }

    override fun loadMore() {

    }

    fun request() {
        trigger.value = null
    }
}
