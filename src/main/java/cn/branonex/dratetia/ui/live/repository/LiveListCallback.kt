/*
 * Delivers the result of a live topic list request. A 2xx reply whose body code matches the
 * expected code posts only the body's data payload to successData. A mismatched code posts its msg
 * as an Error to errorData, or the fallback text when msg is null or empty.
 */
package cn.branonex.dratetia.ui.live.repository

import androidx.lifecycle.MutableLiveData
import cn.branonex.dratetia.base.LoadState
import cn.branonex.dratetia.base.ViewState
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.dratetia.model.live.LiveModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LiveListCallback(
    private val code: Int,
    private val errorData: MutableLiveData<ViewState<LiveModel>>,
    private val successData: MutableLiveData<ViewState<LiveModel>>,
) : Callback<JsonGlobalResult<LiveModel>> {
    override fun onFailure(call: Call<JsonGlobalResult<LiveModel>>?, t: Throwable?) {
        errorData.value = ViewState.ofState(LoadState.Loading)
    }

    override fun onResponse(
        call: Call<JsonGlobalResult<LiveModel>>?,
        response: Response<JsonGlobalResult<LiveModel>>?
    ) {
        val body = response?.takeIf { it.isSuccessful() }?.body()

        if (body == null) {
            errorData.value = ViewState.ofState(LoadState.Error("服务器异常，无法获取数据"))
        } else {
            if (body.code == code) {
                // Unlike the publish and status-update callbacks, only the envelope's data is
                // forwarded, not the whole body.
                successData.value = ViewState.ofData(body.data)
            } else {
                // Example: a msg of "" or null maps to the fallback text, while a msg of "closed"
                // is shown as is.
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
