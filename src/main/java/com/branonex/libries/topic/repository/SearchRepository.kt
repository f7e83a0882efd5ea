package com.branonex.libries.topic.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.CommunityApp
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.branonex.libries.topic.model.TagModel

/**
 * Searches the tags that the tag service keeps (ServiceQuestionTag fills the store): every tag
 * whose name holds the key, in the store's order.
 */
class SearchRepository {

    private val state = MutableLiveData<Resource>()

    private val results = MutableLiveData<List<TagModel>>()

    fun getState(): LiveData<Resource> = state

    fun getResults(): LiveData<List<TagModel>> = results

    fun search(key: String) {
        state.value = Resource.loading()
        val found = CommunityApp.tagCache().loadTags()
            .filter { key.isNotEmpty() && it.name != null && it.name.contains(key) }
            .map { TagModel(it.id, it.name) }
        results.value = found
        state.value = Resource.success(found)
    }
}
