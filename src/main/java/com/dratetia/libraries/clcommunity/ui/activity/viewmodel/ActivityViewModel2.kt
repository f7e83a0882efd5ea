/*
 * Loads an activity's header info and its topic list through ForumApi and publishes the results as
 * LiveData for observers. Each request sets a loading Resource, then maps the Retrofit callback
 * either to success plus data or to an error Resource that carries the server message or a
 * fallback text. The list loaders share one pendingCall slot, so starting either one cancels the
 * previous list request and drops that request's late failure; loadActivity is never cancelled
 * here.
 */
package com.dratetia.libraries.clcommunity.ui.activity.viewmodel

import androidx.lifecycle.MutableLiveData

import com.dratetia.libraries.clcommunity.api.ForumApi
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource
import cn.branonex.dratetia.model.activity.ActivityInfo
import com.dratetia.libraries.clcommunity.model.activity.ActivityResponse
import com.dratetia.libraries.clcommunity.model.response.ApiResponse2
import com.dratetia.support.cldata.CLData

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ActivityViewModel2 {
    private var api: ForumApi = CLData.create(ForumApi::class.java)
    /**
     * Holds the latest list request only; loadFirstPage and loadNextPage both cancel and replace
     * it.
     */
    private var pendingCall: Call<ApiResponse2<ActivityResponse>>? = null

    val activityInfo = MutableLiveData<ActivityInfo>()
    val activityDetail = MutableLiveData<ActivityResponse>()
    /**
     * loadState follows loadActivity, while listState follows both list loaders.
     */
    val loadState = MutableLiveData<Resource>()
    val listState = MutableLiveData<Resource>()

    fun loadActivity(id: String, mAssignCity: String?) {
        loadActivity(id, mAssignCity, false)
    }

    fun loadActivity(id: String, mAssignCity: String?, hideError: Boolean) {
        loadState.value = Resource.loading()
        // A null city is sent as an empty string, unlike the list loaders, which pass null through
        // to the API.
        api.getActivityInfo(id, mAssignCity ?: "").enqueue(object : Callback<ApiResponse2<ActivityInfo>> {
            override fun onFailure(call: Call<ApiResponse2<ActivityInfo>>?, t: Throwable?) {
                loadState.value = Resource.error("网络错误", t)
            }

            override fun onResponse(
                call: Call<ApiResponse2<ActivityInfo>>?,
                result: Response<ApiResponse2<ActivityInfo>>?
            ) {
                // A null Response changes nothing and leaves loadState at loading.
                if (result != null) {
                    if (result.isSuccessful()) {
                        val response = result.body()
                        // Only code 1 counts as success; any other code, or a missing body,
                        // reports the server msg or a fallback text.
                        if (response != null && response.code == 1) {
                            val info = response.data
                            // Success is posted before the data, so a loadState observer runs
                            // before activityInfo changes.
                            loadState.value = Resource.success()
                            activityInfo.value = info
                        } else {
                            loadState.value = Resource.error(
                                response?.msg ?: "服务器异常，返回数据为空", null
                            )
                        }
                    } else {
                        loadState.value =
                            Resource.error("服务器异常，无法获取数据", null)
                    }
                }
            }
        })
    }

    fun loadFirstPage(fid: String, mAssignCity: String?, hideError: Boolean) {
        // With hideError true no loading state is shown, but errors and success are still posted.
        if (!hideError) {
            listState.value = Resource.loading()
        }
        // Cancelling routes the old call to onFailure with isCanceled set, where the check below
        // drops it, so it cannot overwrite listState.
        pendingCall?.cancel()
        val call = api.getActivityTopics(
            fid, mAssignCity, 20
        )
        call.enqueue(object : Callback<ApiResponse2<ActivityResponse>> {
            override fun onFailure(call: Call<ApiResponse2<ActivityResponse>>?, t: Throwable?) {
                if (call != null && !call.isCanceled) {
                    listState.value = Resource.error("网络错误", t)
                }
            }

            override fun onResponse(
                call: Call<ApiResponse2<ActivityResponse>>?,
                result: Response<ApiResponse2<ActivityResponse>>?
            ) {
                if (result != null) {
                    if (result.isSuccessful()) {
                        val response = result.body()
                        if (response != null && response.code == 1) {
                            val data = response.data
                            listState.value = Resource.success()
                            // Replaces activityDetail with this page rather than merging it with
                            // earlier data.
                            activityDetail.value = data
                        } else {
                            listState.value = Resource.error(
                                response?.msg ?: "服务器异常，返回数据为空", null
                            )
                        }
                    } else {
                        listState.value = Resource.error("服务器异常，无法获取数据", null)
                    }
                }
            }
        })
        // Stored after enqueue so the next list load can cancel this request.
        pendingCall = call
    }

    fun loadFirstPage(fid: String, mAssignCity: String?) {
        loadFirstPage(fid, mAssignCity, false)
    }

    fun loadNextPage(fid: String, mAssignCity: String?) {
        loadNextPage(fid, mAssignCity, false)
    }

    fun loadNextPage(fid: String, mAssignCity: String?, hideError: Boolean) {
        if (!hideError) {
            listState.value = Resource.loading()
        }
        pendingCall?.cancel()
        // Same flow as loadFirstPage but through getMoreActivityTopics; the result also replaces
        // activityDetail.
        val call = api.getMoreActivityTopics(
            fid, mAssignCity, 20
        )
        call.enqueue(object : Callback<ApiResponse2<ActivityResponse>> {
            override fun onFailure(call: Call<ApiResponse2<ActivityResponse>>?, t: Throwable?) {
                // Cancelled calls are skipped so a superseded request reports no error.
                if (call != null && !call.isCanceled) {
                    listState.value = Resource.error("网络错误", t)
                }
            }

            override fun onResponse(
                call: Call<ApiResponse2<ActivityResponse>>?,
                result: Response<ApiResponse2<ActivityResponse>>?
            ) {
                // A null Response leaves listState at loading, or unchanged when hideError skipped
                // the loading state.
                if (result != null) {
                    if (result.isSuccessful()) {
                        val response = result.body()
                        if (response != null && response.code == 1) {
                            val data = response.data
                            listState.value = Resource.success()
                            activityDetail.value = data
                        } else {
                            listState.value = Resource.error(
                                response?.msg ?: "服务器异常，返回数据为空", null
                            )
                        }
                    } else {
                        listState.value = Resource.error("服务器异常，无法获取数据", null)
                    }
                }
            }
        })
        pendingCall = call
    }
}
