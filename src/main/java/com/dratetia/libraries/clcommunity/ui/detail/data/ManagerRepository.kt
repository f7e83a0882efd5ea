/*
 * Wraps DetailApi calls for the topic screen. Each method creates its own LiveData, sets loading
 * at once and later fills in one final result from the Retrofit callback. The detail call maps
 * outcomes to LoadState values. The items, comments and ad calls go through DetailRequests.load,
 * and the favorite toggle passes back the raw ApiResponse. The service is created on first use.
 */
package com.dratetia.libraries.clcommunity.ui.detail.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clcommunity.extra.Resource
import com.dratetia.libraries.clcommunity.extra.mvvm.BaseRepository
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource2
import com.dratetia.libraries.clcommunity.model.TopicAdModel
import com.dratetia.libraries.clcommunity.model.detail.TopicDetailModel
import com.dratetia.libraries.clcommunity.model.response.ApiResponse
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 单帖页的数据：话题详情、正文下的条目、广告、评论和点赞
 */
class ManagerRepository : BaseRepository() {

    private val service: DetailApi by lazy { DataFactory.create(DetailApi::class.java) }

    /**
     * 先给出 Loading；成功时为 Hidden 并带上详情，code 不为 1 时为 ErrorMessage，请求失败为 NetworkError
     */
    fun getTopicDetail(tid: String, authorId: String?): LiveData<Resource<TopicDetailModel?>> {
        val data = MutableLiveData<Resource<TopicDetailModel?>>()
        data.value = Resource.loading()
        service.getTopic(tid, authorId).enqueue(object : Callback<TopicDetailModel> {
            override fun onFailure(c: Call<TopicDetailModel>?, t: Throwable?) {
                data.value = Resource.error(LoadState.NetworkError)
            }

            override fun onResponse(c: Call<TopicDetailModel>?, response: Response<TopicDetailModel>?) {
                val body = response?.body()
                data.value = when {
                    // A non-2xx response is reported like a transport failure, as NetworkError,
                    // rather than with the HTTP_ERROR text.
                    response == null || !response.isSuccessful() -> Resource.error(LoadState.NetworkError)
                    body != null && body.code == 1 -> Resource.fromData(body)
                    else -> Resource.error(LoadState.ErrorMessage(body?.msg ?: DetailRequests.EMPTY_BODY))
                }
            }
        })
        return data
    }

    /**
     * A null pushFrom is left out of the query.
     */
    fun getTopic(tid: String): LiveData<Resource<TopicDetailModel?>> = getTopicDetail(tid, null)

    fun getTopicItems(tid: String): LiveData<Resource2<List<Any>>> = DetailRequests.load(service.getTopicItems(tid))

    fun getComments(tid: String, page: Int): LiveData<Resource2<Any>> = DetailRequests.load(service.getComments(tid, page))

    /**
     * The cast only changes the declared type argument to nullable. Type arguments are erased, so
     * nothing is checked at runtime.
     */
    fun getTopicAd(tid: String): LiveData<Resource2<TopicAdModel?>> =
        DetailRequests.load(service.getTopicAd(tid)) as LiveData<Resource2<TopicAdModel?>>

    /** 收藏或取消收藏：favorited 为当前状态，1 时取消，否则收藏；带回接口返回 */
    fun likeTopic(tid: String, favorited: Int): LiveData<Resource2<ApiResponse?>> {
        val data = MutableLiveData<Resource2<ApiResponse?>>()
        data.value = Resource2.loading()
        // Type 1 marks a topic. favorited 1 deletes, and any other value, including 0, adds.
        val call = if (favorited == 1) service.deleteFavorite(tid, 1) else service.addFavorite(tid, 1)
        call.enqueue(object : Callback<ApiResponse> {
            override fun onFailure(c: Call<ApiResponse>?, t: Throwable?) {
                data.value = Resource2.error(DetailRequests.NETWORK_ERROR)
            }

            override fun onResponse(c: Call<ApiResponse>?, response: Response<ApiResponse>?) {
                val body = response?.body()
                // body.code is not checked here, so any 2xx body is a success. A refusal with a
                // code other than 1 reaches the caller inside that success and has to be read from
                // the ApiResponse.
                data.value = if (response != null && response.isSuccessful() && body != null) Resource2.success(body)
                else Resource2.error(DetailRequests.HTTP_ERROR)
            }
        })
        return data
    }
}
