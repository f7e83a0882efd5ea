/*
 * Loads a forum's topics as a MixedPage of ExerciseItem values and reports them through LiveData
 * as loading, then as error or success. Unlike the other loaders here, it does not extend
 * BaseViewModel and builds its own ForumApi.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.api.ForumApi
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource2
import com.dratetia.libraries.clcommunity.model.MixedPage
import com.dratetia.libraries.clcommunity.model.exercise.ExerciseItem
import com.dratetia.libraries.clcommunity.model.response.ApiResponse2
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForumTopicLoader {

    /**
     * Built by DataFactory on first access, then reused by every fetchForum call on this instance.
     */
    val api: ForumApi by lazy { DataFactory.create(ForumApi::class.java) }

    /**
     * Each call makes a new request and a new LiveData, so observers must attach to the returned
     * one; the LiveData from an earlier call still gets its own result.
     */
    fun fetchForum(fid: String, pos: String?): LiveData<Resource2<MixedPage<ExerciseItem, ExerciseItem>>> {
        val data = MutableLiveData<Resource2<MixedPage<ExerciseItem, ExerciseItem>>>()
        data.value = Resource2.loading()
        api.getForumTopics(fid, pos).enqueue(object : Callback<ApiResponse2<MixedPage<ExerciseItem, ExerciseItem>>> {
            override fun onFailure(call: Call<ApiResponse2<MixedPage<ExerciseItem, ExerciseItem>>>, t: Throwable) {
                data.value = Resource2.error("网络错误")
            }

            override fun onResponse(call: Call<ApiResponse2<MixedPage<ExerciseItem, ExerciseItem>>>, response: Response<ApiResponse2<MixedPage<ExerciseItem, ExerciseItem>>>) {
                if (!response.isSuccessful) {
                    data.value = Resource2.error("服务器异常，无法获取数据")
                    return
                }

                val apiResponse = response.body()
                // Only code 1 counts as success; otherwise the server msg is used, with the fixed
                // text as fallback.
                if (apiResponse == null || apiResponse.code != 1) {
                    data.value = Resource2.error(apiResponse?.msg ?: "服务器异常，返回数据为空")
                    return
                }

                data.value = Resource2.success(apiResponse.data)
            }

        })
        return data
    }

}
