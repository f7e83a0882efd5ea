/*
 * Turns Retrofit calls into screen states for the detail repositories. load publishes loading,
 * then success with data or an error message, on a new LiveData. act reports the same three steps
 * through a callback. A transport failure gives NETWORK_ERROR and a non-2xx response gives
 * HTTP_ERROR. A 2xx body with a code other than 1 gives the server msg, or EMPTY_BODY when there
 * is none.
 */
package com.dratetia.libraries.clcommunity.ui.detail.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource2
import com.dratetia.libraries.clcommunity.model.response.ApiResponse
import com.dratetia.libraries.clcommunity.model.response.ApiResponse2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 详情页仓库共用的请求处理：只有 code 为 1 算成功，失败时优先用服务器的 msg。回调在主线程上。
 */
internal object DetailRequests {

    const val NETWORK_ERROR = "网络错误,请稍后重试"
    const val EMPTY_BODY = "服务器异常，返回数据为空"
    const val HTTP_ERROR = "服务器异常，无法获取数据"

    /** 带数据的请求：先给出加载中（[withLoading] 为 false 时不给），再给出成功（数据）或失败（提示） */
    fun <T> load(call: Call<ApiResponse2<T>>, withLoading: Boolean = true): LiveData<Resource2<T>> {
        val data = MutableLiveData<Resource2<T>>()
        // Loading is set at once, so an observer attached later sees it as the latest value until
        // the callback runs.
        if (withLoading) {
            data.value = Resource2.loading()
        }
        call.enqueue(object : Callback<ApiResponse2<T>> {
            override fun onFailure(c: Call<ApiResponse2<T>>?, t: Throwable?) {
                data.value = Resource2.error(NETWORK_ERROR)
            }

            override fun onResponse(c: Call<ApiResponse2<T>>?, response: Response<ApiResponse2<T>>?) {
                val body = response?.body()
                data.value = when {
                    response == null || !response.isSuccessful() -> Resource2.error(HTTP_ERROR)
                    // Success can carry null data when the body has code 1 but no data.
                    body != null && body.code == 1 -> Resource2.success(body.data)
                    else -> Resource2.error(body?.msg ?: EMPTY_BODY)
                }
            }
        })
        return data
    }

    /** 不带数据的操作：把加载中、成功、失败依次交给 [onState] */
    fun act(call: Call<ApiResponse>, onState: (Resource) -> Unit) {
        // onState runs once for loading before the request is even enqueued.
        onState(Resource.loading())
        call.enqueue(object : Callback<ApiResponse> {
            override fun onFailure(c: Call<ApiResponse>?, t: Throwable?) {
                onState(Resource.error(NETWORK_ERROR, t))
            }

            override fun onResponse(c: Call<ApiResponse>?, response: Response<ApiResponse>?) {
                val body = response?.body()
                onState(
                    when {
                        response == null || !response.isSuccessful() -> Resource.error(HTTP_ERROR)
                        // Success keeps the server's msg for the caller to show.
                        body != null && body.code == 1 -> Resource(Resource.Status.SUCCESS, body.msg)
                        else -> Resource.error(body?.msg ?: EMPTY_BODY)
                    }
                )
            }
        })
    }
}
