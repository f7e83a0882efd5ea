/*
 * Turns the Retrofit reply to a live-item publish request into a ViewState. A successful HTTP
 * reply whose body code equals the expected code is posted whole as data to successData. Any other
 * reply becomes an Error state on errorData, carrying the server's message or a fixed fallback.
 */
package cn.branonex.dratetia.ui.live.repository

import androidx.lifecycle.MutableLiveData
import cn.branonex.dratetia.base.LoadState
import cn.branonex.dratetia.base.ViewState
import cn.branonex.dratetia.model.JsonBaseResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LiveItemSendCallback(
    private val code: Int,
    private val errorData: MutableLiveData<ViewState<JsonBaseResult>>,
    private val successData: MutableLiveData<ViewState<JsonBaseResult>>,
) : Callback<JsonBaseResult> {
    override fun onFailure(call: Call<JsonBaseResult>?, t: Throwable?) {
        errorData.value = ViewState.ofState(LoadState.Loading)
    }

    override fun onResponse(
        call: Call<JsonBaseResult>?,
        response: Response<JsonBaseResult>?
    ) {
        // Non-2xx responses and missing bodies both give null here, so they share the fallback
        // error below.
        val body = response?.takeIf { it.isSuccessful() }?.body()

        if (body == null) {
            errorData.value = ViewState.ofState(LoadState.Error("服务器异常，无法获取数据"))
        } else {
            if (body.code == code) {
                successData.value = ViewState.ofData(body)
            } else {
                // A null msg and an empty msg both fall back to the fixed text, so this branch
                // never posts an empty message.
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
