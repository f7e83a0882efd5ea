/*
 * Fetches a live room's status and subscribes to a live item through LiveApi. Each fetch returns a
 * new LiveData that its callback fills with one Resource when the call completes. That LiveData is
 * passed as both the success and the failure target, so observers see a single stream that ends in
 * either data or an error state. A response counts as success only when the HTTP call succeeded,
 * the body is present and the body's code equals the expected code, here 1.
 */
package com.dratetia.libraries.cllive.ui.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.cllive.api.LiveApi
import com.dratetia.libraries.cllive.model2.DataHolder
import com.dratetia.libraries.cllive.model2.LiveApiResponse
import com.dratetia.libraries.cllive.model2.LiveRoomStatusModel
import com.dratetia.libraries.cllive.state.LiveBaseState
import com.dratetia.libraries.cllive.state.LoadState
import com.dratetia.libraries.cllive.state.Resource
import com.dratetia.libraries.cllive.utils.getService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LiveRoomRepository : LiveBaseState() {

    /**
     * Returns at once with an empty LiveData. The value arrives later from RoomResultCallback, so
     * observers must handle having no value until then.
     */
    fun fetchRoomInfo(liveId: String): LiveData<Resource<LiveRoomStatusModel>> {
        val result = MutableLiveData<Resource<LiveRoomStatusModel>>()
        getService(LiveApi::class.java).getLiveStatus(liveId)
            .enqueue(RoomResultCallback(1, result, result))

        return result
    }

    fun fetchItemInfo(liveId: String, itemId: Int): LiveData<Resource<LiveApiResponse>> {
        val result = MutableLiveData<Resource<LiveApiResponse>>()
        getService(LiveApi::class.java).subscribe(liveId, itemId)
            .enqueue(ItemResultCallback(1, result, result))

        return result
    }

    /**
     * Both fetches pass the same object as both LiveData targets. Setting value directly requires
     * these callbacks to run on the main thread.
     */
    class RoomResultCallback(
        private val code: Int,
        private val failureData: MutableLiveData<Resource<LiveRoomStatusModel>>,
        private val successData: MutableLiveData<Resource<LiveRoomStatusModel>>
    ) : Callback<DataHolder<LiveRoomStatusModel>> {

        /**
         * Network or conversion failures become an error state with a null message, unlike the
         * generic server-error text used for bad responses.
         */
        override fun onFailure(call: Call<DataHolder<LiveRoomStatusModel>>?, throwable: Throwable?) {
            val error = LoadState.ErrorState(null)
            failureData.value = Resource.fromState(error)
        }

        override fun onResponse(
            call: Call<DataHolder<LiveRoomStatusModel>>?,
            response: Response<DataHolder<LiveRoomStatusModel>>?
        ) {

            // body is null when the response is null, when isSuccessful() is false, or when body() returns null.
            // All three give the same generic server error.
            val body = response?.takeIf { it.isSuccessful() }?.body()
            if (body == null) {
                failureData.value = Resource.fromState(LoadState.ErrorState("服务器异常，无法获取数据"))
                return
            }
            // For example, a body with code 1 publishes its data field, while code 0 with a null
            // or empty message publishes the generic server-error text.
            if (body.code == code) {
                // 成功数据
                successData.value = Resource.fromData(body.data)
                return
            }
            // 错误信息
            val message = body.message?.takeIf { it.isNotEmpty() } ?: "服务器异常，无法获取数据"
            failureData.value = Resource.fromState(LoadState.ErrorState(message))
        }

    }

    /**
     * Follows the same decision order as RoomResultCallback, but on success it publishes the whole
     * LiveApiResponse rather than an inner data field.
     */
    class ItemResultCallback(
        private val code: Int,
        private val failureData: MutableLiveData<Resource<LiveApiResponse>>,
        private val successData: MutableLiveData<Resource<LiveApiResponse>>
    ) : Callback<LiveApiResponse?> {

        override fun onFailure(call: Call<LiveApiResponse?>?, throwable: Throwable?) {
            val error = LoadState.ErrorState(null)
            failureData.value = Resource.fromState(error)
        }

        override fun onResponse(call: Call<LiveApiResponse?>?, response: Response<LiveApiResponse?>?) {
            val body = response?.takeIf { it.isSuccessful() }?.body()
            if (body == null) {
                failureData.value = Resource.fromState(LoadState.ErrorState("服务器异常，无法获取数据"))
                return
            }
            if (body.code == code) {
                // 成功数据
                successData.value = Resource.fromData(body)
                return
            }
            // 错误信息
            val message = body.message?.takeIf { it.isNotEmpty() } ?: "服务器异常，无法获取数据"
            failureData.value = Resource.fromState(LoadState.ErrorState(message))
        }
    }
}
