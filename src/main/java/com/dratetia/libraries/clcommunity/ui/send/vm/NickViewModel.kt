/*
 * Submits a nickname change through ForumApi and publishes each step on state: loading at once,
 * then one success or error from the Retrofit callback.
 */
package com.dratetia.libraries.clcommunity.ui.send.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dratetia.libraries.clcommunity.api.ForumApi
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import com.dratetia.libraries.clcommunity.model.response.ApiResponse
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 修改昵称：提交时先为加载中，服务器返回 code 1 为成功，否则为失败并带上服务器的提示
 */
class NickViewModel : ViewModel() {

    private val _state = MutableLiveData<Resource>()

    val state: LiveData<Resource>
        get() = _state

    fun submit(nick: String) {
        _state.value = Resource.loading("正在修改昵称")
        // Each submit creates its own ForumApi from DataFactory.
        DataFactory.create(ForumApi::class.java).updateNick(nick).enqueue(object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
                val body = response.body()
                _state.value = when {
                    // Retrofit gives no body for an HTTP error status, so that case also lands
                    // here.
                    body == null -> Resource.error("服务器异常，无法获取数据")
                    // Code 1 means success; any other code fails with the server's msg, or with
                    // the fixed text when msg is null or empty.
                    body.code == 1 -> Resource.success(body)
                    else -> Resource.error(body.msg?.takeIf { it.isNotEmpty() } ?: "修改昵称失败")
                }
            }

            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
                // Transport failure, with the throwable attached.
                _state.value = Resource.error("网络错误", t)
            }
        })
    }
}
