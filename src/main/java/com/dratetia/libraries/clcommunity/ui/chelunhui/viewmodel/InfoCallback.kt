/*
 * Retrofit callback that maps a ForumListResult reply onto Resource values. A failed call posts
 * NetworkError to liveData. A non-2xx status or null body posts the fixed server-error message.
 * Otherwise the body's code decides: equal to code sends the data to liveData2, and anything else
 * sends an ErrorMessage built from msg. When both LiveData arguments are the same object, one
 * observer receives all cases.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clcommunity.extra.Resource
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumListResult
import com.dratetia.libraries.clcommunity.model.response.ApiResponse2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InfoCallback(
    private val code: Int,
    private val liveData: MutableLiveData<Resource<ForumListResult>>,
    private val liveData2: MutableLiveData<Resource<ForumListResult>>
) : Callback<ApiResponse2<ForumListResult>> {

    override fun onFailure(call: Call<ApiResponse2<ForumListResult>>?, t: Throwable?) {
        liveData.value = Resource.fromState(LoadState.NetworkError)
    }

    override fun onResponse(
        call: Call<ApiResponse2<ForumListResult>>?,
        response: Response<ApiResponse2<ForumListResult>>?
    ) {
        val body = response?.takeIf {
            it.isSuccessful()
        }?.body()
        // For example a 502 reply has isSuccessful false, so body is null and this branch runs.
        if (body == null) {
            val errorMessage = "服务器异常，无法获取数据"
            liveData.value = Resource.fromState(LoadState.ErrorMessage(errorMessage))
            return
        }
        // Only a body with the expected code carries data; otherwise report its message
        if (body.code == code) {
            liveData2.value = Resource.fromData(body.data)
        } else {
            // msg may be null or empty, and both fall back to the fixed server-error text.
            val errorMessage = body.msg
                ?.takeIf { it.isNotEmpty() } ?: "服务器异常，无法获取数据"
            liveData.value = Resource.fromState(LoadState.ErrorMessage(errorMessage))
        }
    }
}
