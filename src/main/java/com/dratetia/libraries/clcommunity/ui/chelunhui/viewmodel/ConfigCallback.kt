/*
 * Retrofit callback that turns a MyForumPage request into Resource states. A transport failure
 * becomes NetworkError, and a non-2xx reply, a missing body or a wrong business code becomes
 * ErrorMessage on liveData. A matching code puts the data on liveData2. Callers may pass one
 * LiveData twice so a single observer sees both outcomes.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clcommunity.extra.Resource
import com.dratetia.libraries.clcommunity.model.chelunhui.MyForumPage
import com.dratetia.libraries.clcommunity.model.response.ApiResponse2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * code is the business code that means success, for example 1 as passed by ConfigViewModel.
 */
class ConfigCallback(
    private val code: Int,
    private val liveData: MutableLiveData<Resource<MyForumPage>>,
    private val liveData2: MutableLiveData<Resource<MyForumPage>>
) : Callback<ApiResponse2<MyForumPage>> {

    override fun onFailure(call: Call<ApiResponse2<MyForumPage>>?, t: Throwable?) {
        // Writing value directly needs the main thread, so this relies on Retrofit delivering
        // callbacks there.
        liveData.value = Resource.fromState(LoadState.NetworkError)
    }

    override fun onResponse(
        call: Call<ApiResponse2<MyForumPage>>?,
        response: Response<ApiResponse2<MyForumPage>>?
    ) {
        val body = response?.takeIf {
            it.isSuccessful()
        }?.body()
        if (body == null) {
            val errorMessage = "服务器异常，无法获取数据"
            liveData.value = Resource.fromState(LoadState.ErrorMessage(errorMessage))
            return
        }
        // Only a body with the expected code carries data; otherwise report its message
        if (body.code == code) {
            liveData2.value = Resource.fromData(body.data)
        } else {
            // A null or empty msg falls back to the fixed server-error text, so the error is never
            // blank.
            val errorMessage = body.msg?.takeIf { it.isNotEmpty() } ?: "服务器异常，无法获取数据"
            liveData.value = Resource.fromState(LoadState.ErrorMessage(errorMessage))
        }
    }
}
