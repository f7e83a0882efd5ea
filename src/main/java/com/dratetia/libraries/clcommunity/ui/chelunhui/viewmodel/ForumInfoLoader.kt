/*
 * Fetches forum info for a forum id and optional pos and delivers it through a new LiveData that
 * is set to loading first, then to one error or success value. The class is open, and
 * MainTopicLoader overrides loadItems with a different request.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource2
import com.dratetia.libraries.clcommunity.model.ForumInfo
import com.dratetia.libraries.clcommunity.model.ForumPage
import com.dratetia.libraries.clcommunity.model.response.ApiResponse2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class ForumInfoLoader : BaseViewModel() {

    override fun loadItems(fid: String, pos: String?): LiveData<Resource2<ForumPage<out Any>>> {
        val data = MutableLiveData<Resource2<ForumPage<out Any>>>()
        data.value = Resource2.loading()
        api.getForumInfo(fid, pos).enqueue(object :
            Callback<ApiResponse2<ForumInfo>> {
            override fun onFailure(call: Call<ApiResponse2<ForumInfo>>, t: Throwable) {
                data.value = Resource2.error("网络错误")
            }

            override fun onResponse(call: Call<ApiResponse2<ForumInfo>>, response: Response<ApiResponse2<ForumInfo>>) {
                if (!response.isSuccessful) {
                    data.value = Resource2.error("服务器异常，无法获取数据")
                    return
                }

                val apiResponse = response.body()
                // A code other than 1 is an error with the server msg, or the fixed text if msg is
                // null; a null body always uses the fixed text.
                if (apiResponse == null || apiResponse.code != 1) {
                    data.value = Resource2.error(apiResponse?.msg ?: "服务器异常，返回数据为空")
                    return
                }

                // data is handed on as-is, with no null check.
                data.value = Resource2.success(apiResponse.data)
            }
        })
        return data
    }
}
