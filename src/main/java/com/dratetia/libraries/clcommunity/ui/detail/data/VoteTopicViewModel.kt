/*
 * Loads one vote topic by tid through ForumApi and reports it as LiveData of Resource2. Each call
 * to loadVoteTopic makes a new LiveData that starts in the loading state. VoteTopicCallback then
 * replaces that value once, with either success or an error message.
 */
package com.dratetia.libraries.clcommunity.ui.detail.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.api.ForumApi
import com.dratetia.libraries.clcommunity.extra.mvvm.BaseRepository
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource2
import com.dratetia.libraries.clcommunity.model.ForumPage
import com.dratetia.libraries.clcommunity.model.forum.VoteTopicModel
import com.dratetia.libraries.clcommunity.model.response.ApiResponse2
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VoteTopicViewModel : BaseRepository() {

    /**
     * The service is built on first use and reused by later calls.
     */
    private val service: ForumApi by lazy { DataFactory.create(ForumApi::class.java) }

    fun loadVoteTopic(tid: String?): LiveData<Resource2<ForumPage<VoteTopicModel>>> {

        val liveData = MutableLiveData<Resource2<ForumPage<VoteTopicModel>>>()
        // Setting value directly requires loadVoteTopic to be called on the main thread.
        liveData.value = Resource2.loading()

        service.getVoteTopic(tid).enqueue(VoteTopicCallback(liveData))

        return liveData
    }

    /**
     * Retrofit delivers enqueue callbacks on the Android main thread, and the direct value
     * assignments below rely on this.
     */
    private class VoteTopicCallback(private val liveData: MutableLiveData<Resource2<ForumPage<VoteTopicModel>>>) :
        Callback<ApiResponse2<ForumPage<VoteTopicModel>>> {
        /**
         * Every transport failure maps to the same message, and the throwable is dropped.
         */
        override fun onFailure(call: Call<ApiResponse2<ForumPage<VoteTopicModel>>>, t: Throwable) {
            liveData.value = Resource2.error("网络错误")
        }

        override fun onResponse(
            call: Call<ApiResponse2<ForumPage<VoteTopicModel>>>,
            response: Response<ApiResponse2<ForumPage<VoteTopicModel>>>
        ) {
            // An HTTP error gives a fixed message. A body that is missing or whose code is not 1
            // gives the body's msg, or fixed text when that is null. Only code 1 yields success
            // with body.data.
            if (response.isSuccessful()) {
                val body = response.body()
                if (body != null && body.code == 1) {
                    val item = body.data
                    liveData.value = Resource2.success(item)
                } else {
                    liveData.value = Resource2.error(body?.msg ?: "服务器异常，返回数据为空")
                }
            } else {
                liveData.value = Resource2.error("服务器异常，无法获取数据")
            }
        }

    }
}
