/*
 * Retrofit callback for a ForumDetail request that reports every outcome as a Resource. A network
 * failure yields NetworkError. An HTTP error or empty body yields the fixed server-error message.
 * A body whose code matches publishes its data on liveData2, and any other code publishes its own
 * msg on liveData.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clcommunity.extra.Resource
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumDetail
import com.dratetia.libraries.clcommunity.model.response.ApiResponse2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DetailCallback(
    private val code: Int,
    private val liveData: MutableLiveData<Resource<ForumDetail>>,
    private val liveData2: MutableLiveData<Resource<ForumDetail>>
) : Callback<ApiResponse2<ForumDetail>> {
    override fun onFailure(call: Call<ApiResponse2<ForumDetail>>?, t: Throwable?) {
        liveData.value = Resource.fromState(LoadState.NetworkError)
    }

    override fun onResponse(
        call: Call<ApiResponse2<ForumDetail>>?,
        response: Response<ApiResponse2<ForumDetail>>?
    ) {
        val body = response?.takeIf {
            it.isSuccessful()
        }?.body()
        // Covers both non-2xx replies, for example HTTP 404, and 2xx replies whose body is null.
        if (body == null) {
            val errorMessage = "服务器异常，无法获取数据"
            liveData.value = Resource.fromState(LoadState.ErrorMessage(errorMessage))
            return
        }
        // Only a body with the expected code carries data; otherwise report its message
        if (body.code == code) {
            liveData2.value = Resource.fromData(body.data)
            // Returning early keeps the error path below from overwriting the data just set.
            return
        }
        // For example code 0 with msg "" falls back to the fixed text, but a non-empty msg is
        // shown as sent.
        val errorMessage = body.msg?.takeIf { it.isNotEmpty() } ?: "服务器异常，无法获取数据"
        liveData.value = Resource.fromState(LoadState.ErrorMessage(errorMessage))
    }
}
