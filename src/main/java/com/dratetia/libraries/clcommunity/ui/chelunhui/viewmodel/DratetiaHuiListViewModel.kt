/*
 * Loads the circle category list and exposes it as LiveData filled by ListCallback. The list
 * counts as data only when the body's code equals 1, and errors and data share one LiveData.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.api.ForumApi
import com.dratetia.libraries.clcommunity.extra.Resource
import com.dratetia.libraries.clcommunity.extra.mvvm.BaseRepository
import com.dratetia.libraries.clcommunity.model.chelunhui.CircleCategory
import com.dratetia.libraries.clcommunity.utils.CommunityUtils

class DratetiaHuiListViewModel : BaseRepository() {
    /**
     * Returns at once with an empty LiveData, and every call issues a fresh getCircleCategories
     * request.
     */
    fun fetchList(): LiveData<Resource<List<CircleCategory>>> {
        val liveData = MutableLiveData<Resource<List<CircleCategory>>>()
        CommunityUtils.createApi(ForumApi::class.java)
            .getCircleCategories()
            .enqueue(
                ListCallback(
                    1,
                    liveData,
                    liveData
                )
            )
        return liveData
    }
}
