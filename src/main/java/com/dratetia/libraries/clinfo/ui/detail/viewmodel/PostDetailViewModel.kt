/*
 * Loads one post by tid and publishes it through two LiveData fields. networkState moves from
 * loading to success or error, and post receives the parsed PostDetail. Observers watch
 * networkState for the outcome and read post once it reports success.
 */
package com.dratetia.libraries.clinfo.ui.detail.viewmodel

import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clinfo.api.CommunityApi
import com.dratetia.libraries.clinfo.extra.state.LoadResult
import com.dratetia.libraries.clinfo.model.infodetail.post.PostDetail
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class PostDetailViewModel : BaseDetailViewModel() {

    private val api = DataFactory.get(CommunityApi::class.java)

    val networkState = MutableLiveData<LoadResult>()
    val post = MutableLiveData<PostDetail?>()

    fun loadPost(tid: String) {
        // Request query: the given tid, with no_content and with_forum both set to 1.
        val data = mutableMapOf<String, String>()
        data["tid"] = tid
        data["no_content"] = "1"
        data["with_forum"] = "1"
        networkState.value = LoadResult.loading()
        api.getTopic(data).enqueue(object : Callback<PostDetail> {
            override fun onFailure(call: Call<PostDetail>?, t: Throwable?) {
                networkState.value = LoadResult.error("网络错误,请稍后重试", t)
            }

            override fun onResponse(call: Call<PostDetail>?, response: Response<PostDetail>?) {
                // A null response sets no state, so networkState stays at loading.
                response?.apply {
                    // isSuccessful() reports a successful HTTP status, body() returns the parsed body
                    if (!isSuccessful()) {
                        networkState.value = LoadResult.error("服务器异常，无法获取数据", null)
                    } else {
                        val body = body()
                        // Only body code 1 counts as success. post is set before networkState, so
                        // a success observer finds the post already present.
                        if (body != null && body.code == 1) {
                            post.value = body
                            networkState.value = LoadResult.success()
                        } else {
                            // Uses the server's msg when present. Otherwise it uses the empty-body
                            // message, which also applies when code is not 1 and msg is null.
                            networkState.value =
                                LoadResult.error(body?.msg ?: "服务器异常，返回数据为空", null)
                        }
                    }

                }
            }

        })
    }

}
