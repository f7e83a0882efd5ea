package com.branonex.libries.topic.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.CommunityApp
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.branonex.libries.topic.model.TagList
import com.branonex.libries.topic.model.TagModel
import com.branonex.libries.topic.result.ResultData

/**
 * The tag lists of the tag picker, read from the tags that the tag service keeps. [delTagList]
 * answers one list with its tags as they are now in the store (a tag that left the store goes).
 */
class TagRepository {

    private val state = MutableLiveData<Resource>()

    private val tagLists = MutableLiveData<List<TagList>>()

    fun getState(): LiveData<Resource> = state

    fun getTagLists(): LiveData<List<TagList>> {
        if (tagLists.value == null) {
            load()
        }
        return tagLists
    }

    fun reset() {
        load()
    }

    fun delTagList(query: TagList): LiveData<ResultData<TagList>> {
        val result = MutableLiveData<ResultData<TagList>>()
        val stored = CommunityApp.tagCache().loadTags().associateBy { it.id }
        val list = query.list
        if (list == null) {
            result.value = ResultData.error("no tags")
        } else {
            val kept = list.filter { stored.containsKey(it.id) }
                .map { TagModel(it.id, stored[it.id]?.name ?: it.name) }
            result.value = ResultData.success(TagList(query.name, kept.toMutableList()))
        }
        return result
    }

    private fun load() {
        state.value = Resource.loading()
        val tags = CommunityApp.tagCache().loadTags().map { TagModel(it.id, it.name) }
        val lists = if (tags.isEmpty()) emptyList() else listOf(TagList("", tags.toMutableList()))
        tagLists.value = lists
        state.value = if (tags.isEmpty()) Resource.error("no tags") else Resource.success(lists)
    }
}
