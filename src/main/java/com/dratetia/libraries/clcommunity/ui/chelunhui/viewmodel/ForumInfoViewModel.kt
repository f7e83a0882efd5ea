/*
 * Issues two independent forum requests, the forum list and one forum's detail, each returning a
 * fresh LiveData. InfoCallback or DetailCallback fills it with data or an error state. Both expect
 * business code 1 and route errors and data into the same LiveData.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.api.ForumApi
import com.dratetia.libraries.clcommunity.extra.Resource
import com.dratetia.libraries.clcommunity.extra.mvvm.BaseRepository
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumDetail
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumListResult
import com.dratetia.libraries.clcommunity.utils.CommunityUtils

class ForumInfoViewModel : BaseRepository() {

    fun fetchInfo(): LiveData<Resource<ForumListResult>> {
        val stateLiveData = MutableLiveData<Resource<ForumListResult>>()
        CommunityUtils.createApi(ForumApi::class.java)
            .getForumList()
            .enqueue(
                InfoCallback(
                    1,
                    stateLiveData,
                    stateLiveData
                )
            )
        return stateLiveData
    }

    /**
     * cid, extra and page go straight to getForumDetail, and extra may be null. Calling again for
     * page 2 gives a separate LiveData, so any merging of pages is left to the caller.
     */
    fun fetchDetail(cid: String, extra: String?, page: Int): LiveData<Resource<ForumDetail>> {
        val stateLiveData = MutableLiveData<Resource<ForumDetail>>()
        CommunityUtils.createApi(ForumApi::class.java)
            .getForumDetail(cid, extra, page)
            .enqueue(
                DetailCallback(
                    1,
                    stateLiveData,
                    stateLiveData
                )
            )
        return stateLiveData
    }
}
