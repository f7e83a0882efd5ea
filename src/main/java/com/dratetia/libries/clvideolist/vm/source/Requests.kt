package com.dratetia.libries.clvideolist.vm.source

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libries.clvideolist.helper.Resource
import com.dratetia.libries.clvideolist.model.JsonResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Runs a request and tells its states through the LiveData it returns: loading first, then
 * success with the envelope's data, or failure with the server's message (or the error's).
 */
internal fun <T> Call<JsonResult<T>>.asResource(): LiveData<Resource<T>> {
    val result = MutableLiveData<Resource<T>>()
    result.value = Resource.loading()
    enqueue(object : Callback<JsonResult<T>> {
        override fun onResponse(call: Call<JsonResult<T>>, response: Response<JsonResult<T>>) {
            val body = response.body()
            result.value = if (body != null && body.isSuccess()) {
                Resource.success(body.data)
            } else {
                Resource.failure(body?.msg ?: "网络错误，请稍后重试")
            }
        }

        override fun onFailure(call: Call<JsonResult<T>>, t: Throwable) {
            result.value = Resource.failure("网络错误，请稍后重试")
        }
    })
    return result
}

/** Sends a request whose answer nobody waits for. */
internal fun <T> Call<T>.send() {
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {}

        override fun onFailure(call: Call<T>, t: Throwable) {}
    })
}
