/*
 * Retrofit callback for the circle category list, converting each result into a Resource. A
 * network failure gives NetworkError. An unsuccessful HTTP status or empty body gives the fixed
 * server-error message. A body whose code equals the expected code delivers its list through
 * liveData2, and any other code delivers an ErrorMessage on liveData, using the server's msg when
 * it has text.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clcommunity.extra.Resource
import com.dratetia.libraries.clcommunity.model.chelunhui.CircleCategory
import com.dratetia.libraries.clcommunity.model.response.ApiResponse2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * code is compared against body.code, and DratetiaHuiListViewModel passes 1.
 */
class ListCallback(
    private val code: Int,
    private val liveData: MutableLiveData<Resource<List<CircleCategory>>>,
    private val liveData2: MutableLiveData<Resource<List<CircleCategory>>>
) : Callback<ApiResponse2<List<CircleCategory>>> {

    override fun onFailure(call: Call<ApiResponse2<List<CircleCategory>>>?, t: Throwable?) {
        liveData.value = Resource.fromState(LoadState.NetworkError)
    }

    override fun onResponse(
        call: Call<ApiResponse2<List<CircleCategory>>>?,
        response: Response<ApiResponse2<List<CircleCategory>>>?
    ) {
        val body = response?.takeIf {
            it.isSuccessful()
        }?.body()
        // One message covers both a rejected HTTP status and a successful reply with no body.
        if (body == null) {
            val errorMessage = "服务器异常，无法获取数据"
            liveData.value = Resource.fromState(LoadState.ErrorMessage(errorMessage))
            return
        }
        // Only a body with the expected code carries data; otherwise report its message
        if (body.code == code) {
            liveData2.value = Resource.fromData(body.data)
        } else {
            // For example code 2 with msg "busy" yields ErrorMessage("busy"), and a null msg
            // yields the fixed text.
            val errorMessage = body.msg?.takeIf { it.isNotEmpty() } ?: "服务器异常，无法获取数据"
            liveData.value = Resource.fromState(LoadState.ErrorMessage(errorMessage))
        }
    }
}
