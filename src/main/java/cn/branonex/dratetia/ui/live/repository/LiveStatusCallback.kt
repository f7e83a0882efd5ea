/*
 * Maps the reply to a live status query onto LiveData holding a nullable LiveStatusModel. A 2xx
 * reply whose body code equals the expected code posts the body's data as data; by its type, that
 * data may be null. A missing body or non-2xx reply posts the fallback error. A code mismatch
 * posts the server msg when it is non-empty.
 */
package cn.branonex.dratetia.ui.live.repository

import androidx.lifecycle.MutableLiveData
import cn.branonex.dratetia.base.LoadState
import cn.branonex.dratetia.base.ViewState
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.dratetia.model.live.LiveStatusModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LiveStatusCallback(
    private val code: Int,
    private val errorData: MutableLiveData<ViewState<LiveStatusModel?>>,
    private val successData: MutableLiveData<ViewState<LiveStatusModel?>>,
) : Callback<JsonGlobalResult<LiveStatusModel?>> {
    override fun onFailure(call: Call<JsonGlobalResult<LiveStatusModel?>>?, t: Throwable?) {
        errorData.value = ViewState.ofState(LoadState.Loading)
    }

    override fun onResponse(
        call: Call<JsonGlobalResult<LiveStatusModel?>>?,
        response: Response<JsonGlobalResult<LiveStatusModel?>>?
    ) {
        val body = response?.takeIf { it.isSuccessful() }?.body()

        if (body == null) {
            errorData.value = ViewState.ofState(LoadState.Error("服务器异常，无法获取数据"))
        } else {
            // With the repository's code of 1, a body code of 0 or 2 goes to the error branch.
            if (body.code == code) {
                successData.value = ViewState.ofData(body.data)
            } else {
                val errorM = body.msg?.let {
                    if (it.isNotEmpty()) {
                        it
                    } else {
                        "服务器异常，无法获取数据"
                    }
                } ?: "服务器异常，无法获取数据"
                errorData.value = ViewState.ofState(LoadState.Error(errorM))
            }
        }
    }
}
