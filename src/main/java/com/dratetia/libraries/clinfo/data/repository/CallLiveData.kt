package com.dratetia.libraries.clinfo.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The call's answer body as a LiveData: the body when it came, null when the request failed. */
internal fun <T> Call<T>.asLiveData(): LiveData<T> {
    val data = MutableLiveData<T>()
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            data.value = response.body()
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            data.value = null
        }
    })
    return data
}
