package com.dratetia.libraries.clcommunity.ui.chelunhui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.extra.Resource
import com.dratetia.libraries.clcommunity.extra.mvvm.BaseRepository
import com.dratetia.libraries.clcommunity.model.forum.Forum
import com.dratetia.libraries.clcommunity.api.ForumApi
import com.dratetia.libraries.clcommunity.utils.CommunityUtils

/**
 * Fetches one forum page by id, an optional extra and a page number, and returns LiveData that
 * ForumCallback fills. Business code 1 marks success, and errors share the same LiveData.
 */
class ForumViewModel2 : BaseRepository() {
    /**
     * The request is asynchronous, so the returned LiveData holds no value until ForumCallback
     * runs.
     */
    fun fetchForum(id: String, extra: String?, page: Int): LiveData<Resource<Forum>> {
        val liveData = MutableLiveData<Resource<Forum>>()
        CommunityUtils.createApi(ForumApi::class.java)
            .getForum(id, extra, page)
            .enqueue(
                ForumCallback(
                    1,
                    liveData,
                    liveData
                )
            )
        return liveData
    }
}
