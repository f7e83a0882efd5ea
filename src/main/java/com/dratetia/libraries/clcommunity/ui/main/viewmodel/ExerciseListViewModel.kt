/*
 * Requests the exercise list and hands back a LiveData that the request callback fills once, with
 * either the response or an error message. A reply with code 1 is a success. Every other outcome
 * builds an ActionState and maps it to a message: NetworkError gives the network-error text and
 * any other state gives the server-error text. The caller must observe the returned LiveData,
 * since the model keeps no reference to it.
 */
package com.dratetia.libraries.clcommunity.ui.main.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.extra.ActionState
import com.dratetia.libraries.clcommunity.extra.mvvm.BaseRepository
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource2
import com.dratetia.libraries.clcommunity.model.response.TopicListResponse
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ExerciseListViewModel : BaseRepository() {

    fun loadExercises(cookie: String?): LiveData<Resource2<TopicListResponse>> {
        // A new LiveData per call, so each load reports only its own request; its value stays null
        // until the reply arrives.
        val listData = MutableLiveData<Resource2<TopicListResponse>>()
        CommunityUtils.api().getExerciseList(cookie)
                .enqueue(object : Callback<TopicListResponse> {
                    override fun onResponse(call: Call<TopicListResponse>?, response: Response<TopicListResponse>?) {
                        val resource = response?.body()
                        if (resource != null) {
                            if (resource.code == 1) {
                                listData.value = Resource2.success(resource)
                            } else {
                                val state: ActionState = ActionState.ServerError(resource.msg)
                                // A ServerError state lands in the else branch, so a reply with a
                                // code other than 1 gives the server-error text.
                                when (state) {
                                    ActionState.NetworkError -> listData.value = Resource2.error("网络错误")
                                    else -> listData.value = Resource2.error("服务器异常，无法获取数据")
                                }
                            }
                        } else {
                            // An empty body also falls to the else branch and gives the
                            // server-error text.
                            val state: ActionState = ActionState.EmptyResponse
                            when (state) {
                                ActionState.NetworkError -> listData.value = Resource2.error("网络错误")
                                else -> listData.value = Resource2.error("服务器异常，无法获取数据")
                            }

                        }
                    }

                    override fun onFailure(call: Call<TopicListResponse>?, throwable: Throwable?) {
                        // Transport failures give the network-error text.
                        val state: ActionState = ActionState.NetworkError
                        when (state) {
                            ActionState.NetworkError -> listData.value = Resource2.error("网络错误")
                            else -> listData.value = Resource2.error("服务器异常，无法获取数据")
                        }
                    }
                })
        return listData
    }
}
