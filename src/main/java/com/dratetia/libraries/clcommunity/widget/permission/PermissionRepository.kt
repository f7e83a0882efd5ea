/*
 * Sends one permission request through the ForumApi Retrofit client and reports the outcome as a
 * Resource in LiveData. The call is asynchronous. The LiveData is returned empty and gets one
 * value when Retrofit calls back. That value is success only when the HTTP response succeeded, had
 * a body, and the body's code is 1.
 */
package com.dratetia.libraries.clcommunity.widget.permission

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.api.ForumApi
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clcommunity.extra.Resource
import com.dratetia.libraries.clcommunity.extra.mvvm.BaseRepository
import com.dratetia.libraries.clcommunity.model.response.ApiResponse
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PermissionRepository : BaseRepository() {

    fun fetchPermissions(start: String?, end: String?, title: String?, message: String?, num: Int?): LiveData<Resource<ApiResponse>> {
        val liveData = MutableLiveData<Resource<ApiResponse>>()
        // Arguments follow the API's order, with num third rather than last as in this method's
        // parameters.
        CommunityUtils.create(ForumApi::class.java)
                .fetchPermissions(start, end, num, title, message)
                .enqueue(object : Callback<ApiResponse> {
                    override fun onFailure(call: Call<ApiResponse>?, t: Throwable?) {
                        // Any transport failure, such as no connection or a timeout, becomes
                        // NetworkError whatever the throwable is.
                        liveData.value = Resource.error(LoadState.NetworkError)
                    }

                    override fun onResponse(call: Call<ApiResponse>?, response: Response<ApiResponse>?) {
                        val body = response?.takeIf { it.isSuccessful() }?.body()
                        if (body != null) {
                            if (body.code == 1) {
                                liveData.value = Resource.success(body)
                            } else {
                                // A null or empty server msg falls back to the same fixed hint
                                // used below.
                                val hint = body.msg?.takeIf { it.isNotEmpty() }
                                        ?: "服务器异常，无法获取数据"
                                liveData.value = Resource.error(LoadState.ErrorMessage(hint))
                            }
                        } else {
                            // A null response, isSuccessful() being false, or a null body all get the same
                            // fixed hint.
                            liveData.value = Resource.error(LoadState.ErrorMessage("服务器异常，无法获取数据"))
                        }
                    }
                })
        return liveData
    }

}
