/*
 * Retrofit callback for a single Forum request. A network failure posts NetworkError to liveData.
 * A non-2xx or bodiless reply posts the fixed server-error message there too. With a body, the
 * code picks the path: an equal code sends body.data to liveData2, and an unequal one sends the
 * body's msg, or the fixed text if that is blank.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clcommunity.extra.Resource
import com.dratetia.libraries.clcommunity.model.forum.Forum
import com.dratetia.libraries.clcommunity.model.response.ApiResponse2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForumCallback(
    private val code: Int,
    private val liveData: MutableLiveData<Resource<Forum>>,
    private val liveData2: MutableLiveData<Resource<Forum>>
) : Callback<ApiResponse2<Forum>> {

    /**
     * The Throwable is dropped, so every transport failure looks the same to observers.
     */
    override fun onFailure(call: Call<ApiResponse2<Forum>>?, t: Throwable?) {
        liveData.value = Resource.fromState(LoadState.NetworkError)
    }

    override fun onResponse(
        call: Call<ApiResponse2<Forum>>?,
        response: Response<ApiResponse2<Forum>>?
    ) {
        // takeIf yields null for a non-2xx reply, so body() is read only from a successful
        // response.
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
            val errorMessage = body.msg?.takeIf { it.isNotEmpty() } ?: "服务器异常，无法获取数据"
            liveData.value = Resource.fromState(LoadState.ErrorMessage(errorMessage))
        }
    }
}
