/*
 * Starts one asynchronous feed request for each loadData call and returns a fresh LiveData for its
 * result. Success and error both go to that same LiveData, and a response counts as success only
 * when its body code is 1.
 */
package com.dratetia.libraries.clcommunity.ui.feature.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.api.FeedApi
import com.dratetia.libraries.clcommunity.extra.Resource
import com.dratetia.libraries.clcommunity.extra.mvvm.BaseRepository
import com.dratetia.libraries.clcommunity.model.feature.FeedData
import com.dratetia.libraries.clcommunity.utils.CommunityUtils

/**
 * 用于获取Feed数据
 */
class FeedViewModel : BaseRepository() {

    /**
     * 加载Feed数据
     */
    fun loadData(id: String?): LiveData<Resource<FeedData>> {
        val data = MutableLiveData<Resource<FeedData>>()
        CommunityUtils.createApi(FeedApi::class.java).getFeed(id)
            .enqueue(FeedCallback(1, data, data))
        return data
    }
}
