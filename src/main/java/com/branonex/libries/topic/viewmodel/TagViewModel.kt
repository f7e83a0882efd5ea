/*
 * Keeps the list of tags the user has chosen and turns select and remove requests into LiveData
 * events. selectTag and removeTag set source LiveData, and mapped views of them edit selectedTags
 * and emit the tag, so those edits happen only while getSelectedTag or getRemovedTag is observed.
 * queryTags feeds a switchMap that follows whatever LiveData the repository returns for the latest
 * query.
 */
package com.branonex.libries.topic.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.branonex.libries.topic.repository.TagRepository
import com.branonex.libries.topic.result.ResultData
import com.branonex.libries.topic.model.TagList
import com.branonex.libries.topic.model.TagModel

class TagViewModel(application: Application) : AndroidViewModel(application) {

    private val tagRepository = TagRepository()

    private val selectedTag = MutableLiveData<TagModel>()

    private val removedTag = MutableLiveData<TagModel>()

    private var selectedTags = ArrayList<TagModel>()

    private val tagListQuery = MutableLiveData<TagList>()

    // Emits the tag only when it was not selected yet
    private val selectedTagEvents = Transformations.map(selectedTag) { model ->
        if (model != null) {
            // A tag that is already present yields null instead: selecting A twice leaves the list
            // as [A], and the second event is null.
            if (getSelectedTagsMutable().contains(model)) {
                null
            } else {
                getSelectedTagsMutable().add(model)
                model
            }
        } else {
            null
        }
    }

    private val removedTagEvents = Transformations.map(removedTag) { model ->
        model?.also {
            it.select = false
            getSelectedTagsMutable().remove(it)
        }
    }

    private val tagListResult = Transformations.switchMap(tagListQuery) { query ->
        tagRepository.delTagList(query)
    }

    fun getTagState(): LiveData<Resource> {
        return tagRepository.getState()
    }

    fun getRemovedTag(): LiveData<TagModel?> {
        return removedTagEvents
    }

    fun getSelectedTag(): LiveData<TagModel?> {
        return selectedTagEvents
    }

    /**
     * Returns the same instance as getSelectedTags. The mappers above call this each time they
     * run, so they follow whatever list setSelectedTags installed.
     */
    fun getSelectedTagsMutable(): ArrayList<TagModel> {
        return selectedTags
    }

    fun getSelectedTags(): ArrayList<TagModel> {
        return selectedTags
    }

    fun getTagLists(): LiveData<List<TagList>> {
        return tagRepository.getTagLists()
    }

    fun resetTags() {
        tagRepository.reset()
    }

    fun getTagListResult(): LiveData<ResultData<TagList>> {
        return tagListResult
    }

    fun removeTag(tag: TagModel) {
        removedTag.value = tag
    }

    fun setSelectedTags(selectTags: ArrayList<TagModel>) {
        // Keeps the caller's list itself, so later edits on either side are shared, and lists
        // obtained before this call are no longer updated.
        selectedTags = selectTags
        tagRepository.reset()
    }

    fun queryTags(list: TagList) {
        tagListQuery.value = list
    }

    fun selectTag(tag: TagModel) {
        selectedTag.value = tag
    }
}
