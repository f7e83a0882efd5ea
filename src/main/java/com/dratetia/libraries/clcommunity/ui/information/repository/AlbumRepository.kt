/*
 * Loads topic pages from ForumApi by tag or feature id and publishes them through LiveData. Each
 * load first marks its status as loading. The async callback then sets success or an error and, on
 * success, stores the page. Tag and feature loads share one fetch routine but write to separate
 * holders, so callers watch tagResult/tagTopics or featureResult/featureTopics.
 */
package com.dratetia.libraries.clcommunity.ui.information.repository

import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.api.ForumApi
import com.dratetia.libraries.clcommunity.model.album.TopicPage
import com.dratetia.libraries.clcommunity.model.response.ApiResponse2
import com.dratetia.support.cldata.DataFactory
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 咨询部分版块的数据仓库
 * */
class AlbumRepository {

    val tagResult = MutableLiveData<Resource>()

    val featureResult = MutableLiveData<Resource>()

    val tagTopics = MutableLiveData<TopicPage>()

    val pendingTopics = MutableLiveData<TopicPage>()

    val featureTopics = MutableLiveData<TopicPage>()

    private val apiService: ForumApi

    init {
        MutableLiveData<Resource>()
        // The service is created once per repository and reused for every load.
        apiService = DataFactory.create(ForumApi::class.java)
    }

    /**
     * 根据标签加载帖子内容
     * */
    fun loadTag(tagId: String) {
        tagResult.value = Resource.loading()
        fetch(tagId, null, tagResult, tagTopics)
    }

    /**
     * 根据专题生成帖子内容
     * */
    fun loadFeature(featureId: String, pos: String?) {
        featureResult.value = Resource.loading()
        fetch(featureId, pos, featureResult, featureTopics)
    }

    /**
     * 通过专题ID或者标签ID加载帖子内容
     * */
    private fun fetch(
        id: String,
        pos: String?,
        result: MutableLiveData<Resource>,
        topics: MutableLiveData<TopicPage>
    ) {
        // pos is passed through as the server's paging cursor; tag loads send null to get the
        // first page.
        apiService.getTopics(id, pos).enqueue(object : Callback<ApiResponse2<TopicPage>> {

            override fun onFailure(call: Call<ApiResponse2<TopicPage>>?, t: Throwable?) {
                // The status value is assigned directly, so these callbacks must arrive on the
                // main thread.
                result.value = Resource.error("网络错误", t)
            }

            override fun onResponse(call: Call<ApiResponse2<TopicPage>>?, response: Response<ApiResponse2<TopicPage>>?) {
                // With a null response nothing is posted, and the status stays at loading.
                response?.apply {
                    if (isSuccessful) {
                        val body = body()
                        // Only code 1 counts as success. Any other code reports the server's msg
                        // when present.
                        if (body != null && body.code == 1) {
                            val data = body.data
                            // Status is set before the page, so state observers see success before
                            // the topic observers run.
                            result.value = Resource.success()
                            topics.value = data
                        } else {
                            val msg = body?.msg ?: "服务器异常，返回数据为空"
                            result.value = Resource.error(msg, null)
                        }
                    } else {
                        result.value = Resource.error("服务器异常，无法获取数据", null)
                    }
                }
            }
        })
    }
}
