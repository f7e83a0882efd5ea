/*
 * Forwards tag searches to SearchRepository and exposes that repository's load state and results,
 * while keeping the tag the user picked from them.
 */
package com.branonex.libries.topic.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.branonex.libries.topic.repository.SearchRepository
import com.branonex.libries.topic.model.TagModel

class SearchViewModel(application: Application) : AndroidViewModel(application) {

    private val searchRepository = SearchRepository()

    private val selectedTag = MutableLiveData<TagModel>()

    /**
     * It is returned as MutableLiveData, so callers can set the tag directly as well as through
     * selectTag.
     */
    fun getSelectedTag(): MutableLiveData<TagModel> {
        return selectedTag
    }

    fun getSearchState(): LiveData<Resource> {
        return searchRepository.getState()
    }

    fun getSearchResults(): LiveData<List<TagModel>> {
        return searchRepository.getResults()
    }

    fun search(key: String) {
        searchRepository.search(key)
    }

    fun selectTag(model: TagModel) {
        selectedTag.value = model
    }
}
