/*
 * Turns a Retrofit feed response into a Resource on one of two LiveData. A body whose code equals
 * the expected code goes to resultData as success, and everything else goes to errorData. A null
 * response, an unsuccessful HTTP status or a null body becomes the fixed fallback message, and a
 * transport failure becomes NetworkError.
 */
package com.dratetia.libraries.clcommunity.ui.feature.viewmodel

import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.extra.LoadState
import com.dratetia.libraries.clcommunity.extra.Resource
import com.dratetia.libraries.clcommunity.model.feature.FeedData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FeedCallback(
    private val code: Int,
    private val errorData: MutableLiveData<Resource<FeedData>>,
    private val resultData: MutableLiveData<Resource<FeedData>>
) : Callback<FeedData> {

    override fun onResponse(call: Call<FeedData>?, response: Response<FeedData>?) {
        val reali = response?.let {
            if (it.isSuccessful) {
                it.body()
            } else {
                null
            }
        }
        if (reali != null) {
            when (reali.code) {
                code -> {
                    resultData.value = Resource.success(reali)
                }

                else -> {
                    // A null or empty server message is replaced by the same fallback text used
                    // for a missing body.
                    val msg = reali.msg?.takeIf { it.isNotEmpty() } ?: "服务器异常，无法获取数据"
                    errorData.value = Resource.error(LoadState.ErrorMessage(msg))
                }
            }
        } else {
            errorData.value = Resource.error(LoadState.ErrorMessage("服务器异常，无法获取数据"))
        }
    }

    override fun onFailure(call: Call<FeedData>?, t: Throwable?) {
        errorData.value = Resource.error(LoadState.NetworkError)
    }
}
