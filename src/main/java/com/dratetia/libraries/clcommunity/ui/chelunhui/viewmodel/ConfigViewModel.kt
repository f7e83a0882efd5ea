/*
 * Starts a MyForumPage request and hands back LiveData that ConfigCallback fills later. Success
 * needs business code 1, and errors and data land on the same LiveData.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.api.ForumApi
import com.dratetia.libraries.clcommunity.extra.Resource
import com.dratetia.libraries.clcommunity.extra.mvvm.BaseRepository
import com.dratetia.libraries.clcommunity.model.chelunhui.MyForumPage
import com.dratetia.libraries.clcommunity.utils.CommunityUtils

class ConfigViewModel : BaseRepository() {
    /**
     * Each call makes a new LiveData and a new request, and it returns before any reply, so the
     * value stays unset until the callback runs.
     */
    fun fetchConfig(): LiveData<Resource<MyForumPage>> {
        val liveData = MutableLiveData<Resource<MyForumPage>>()
        CommunityUtils.createApi(ForumApi::class.java)
            .getMyForumPage()
            .enqueue(
                ConfigCallback(
                    1,
                    liveData,
                    liveData
                )
            )
        return liveData
    }
}
