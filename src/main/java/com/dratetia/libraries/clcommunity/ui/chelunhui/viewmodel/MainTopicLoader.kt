/*
 * Loads a forum's main topics page and reports it through LiveData as loading, then as error or
 * success. It extends ForumInfoLoader but replaces loadItems completely, so calling loadItems here
 * never makes the parent's forum-info request.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource2
import com.dratetia.libraries.clcommunity.model.ForumPage
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.model.response.ApiResponse2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainTopicLoader : ForumInfoLoader() {

    override fun loadItems(fid: String, pos: String?): LiveData<Resource2<ForumPage<out Any>>> {
        val data = MutableLiveData<Resource2<ForumPage<out Any>>>()
        data.value = Resource2.loading()
        // Calls getMainTopics, and super.loadItems is not called.
        api.getMainTopics(fid, pos).enqueue(object :
            Callback<ApiResponse2<ForumPage<MainTopicModel>>> {
            override fun onFailure(call: Call<ApiResponse2<ForumPage<MainTopicModel>>>, t: Throwable) {
                data.value = Resource2.error("网络错误")
            }

            override fun onResponse(call: Call<ApiResponse2<ForumPage<MainTopicModel>>>, response: Response<ApiResponse2<ForumPage<MainTopicModel>>>) {
                if (!response.isSuccessful) {
                    data.value = Resource2.error("服务器异常，无法获取数据")
                    return
                }

                val apiResponse = response.body()
                if (apiResponse == null || apiResponse.code != 1) {
                    // The server msg is used for any code other than 1, and the fixed text covers
                    // a null msg or body.
                    data.value = Resource2.error(apiResponse?.msg ?: "服务器异常，返回数据为空")
                    return
                }

                // The ForumPage of MainTopicModel is passed on as-is, with no null check.
                data.value = Resource2.success(apiResponse.data)
            }
        })
        return data
    }

}
