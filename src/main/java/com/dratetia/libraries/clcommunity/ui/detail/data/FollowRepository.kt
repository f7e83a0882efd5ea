/*
 * Sends follow and unfollow requests through the ForumApi service and reports each outcome as a
 * LiveData of Resource2. Each call makes a fresh MutableLiveData, sets it to loading at once, and
 * enqueues the request with a callback that later replaces that value. Success carries Pair(uid,
 * 1) after follow and Pair(uid, 0) after unfollow, so observers can tell the new state from the
 * second value; failures carry a message instead.
 */
package com.dratetia.libraries.clcommunity.ui.detail.data

import androidx.core.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.libraries.clcommunity.api.ForumApi
import com.dratetia.libraries.clcommunity.extra.mvvm.BaseRepository
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource2
import com.dratetia.libraries.clcommunity.model.response.ApiResponse
import com.dratetia.support.cldata.DataFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FollowRepository : BaseRepository() {

    private val trigger = MutableLiveData<Any>()
    private val service = DataFactory.create(ForumApi::class.java)


    fun follow(uid: String): LiveData<Resource2<Pair<String,Int>>> {
        val data = MutableLiveData<Resource2<Pair<String,Int>>>()
        // Loading is set before the request is enqueued, so a caller sees loading until the
        // callback writes the result.
        data.value = Resource2.loading<Pair<String,Int>>()
        service.follow(uid).enqueue(FollowCallback(data, uid))
        return data
    }

    fun unfollow(uid: String): LiveData<Resource2<Pair<String,Int>>> {
        val data = MutableLiveData<Resource2<Pair<String,Int>>>()
        data.value = Resource2.loading<Pair<String,Int>>()
        service.unfollow(uid).enqueue(UnfollowCallback(data, uid))
        return data
    }



    /**
     * Maps the follow response onto the LiveData: a transport failure, a non-2xx status, a missing
     * body or any code other than 1 becomes an error, and only code 1 is success. A null response
     * posts nothing and leaves the loading value in place.
     */
    class FollowCallback(private val data: MutableLiveData<Resource2<Pair<String,Int>>>,
                         private val uid: String) : Callback<ApiResponse> {
        override fun onFailure(call: Call<ApiResponse>?, t: Throwable?) {
            data.setValue(Resource2.error("网络错误,请稍后重试"))
        }

        override fun onResponse(call: Call<ApiResponse>?, response: Response<ApiResponse>?) {
            response?.run {
                if (isSuccessful()) {
                    val body = body()
                    if (body != null && body.code == 1) {
                        data.setValue(Resource2.success<Pair<String,Int>>(Pair(uid,1)))
                    } else {
                        // Uses the server's msg when a body exists but its code isn't 1, otherwise
                        // a fixed empty-body message.
                        val msg = body?.msg ?: "服务器异常，返回数据为空"
                        data.setValue(Resource2.error(msg))
                    }
                } else {
                    data.setValue(Resource2.error("服务器异常，无法获取数据"))
                }
            }
        }

    }

    /**
     * Same mapping as FollowCallback, except that success reports 0 as the pair's second value.
     */
    class UnfollowCallback(private val data: MutableLiveData<Resource2<Pair<String,Int>>>,
                           private val uid: String) : Callback<ApiResponse> {
        override fun onFailure(call: Call<ApiResponse>?, t: Throwable?) {
            data.setValue(Resource2.error("网络错误,请稍后重试"))
        }

        override fun onResponse(call: Call<ApiResponse>?, response: Response<ApiResponse>?) {
            response?.run {
                if (isSuccessful()) {
                    val body = body()
                    if (body != null && body.code == 1) {
                        data.setValue(Resource2.success<Pair<String,Int>>(Pair(uid,0)))
                    } else {
                        val msg = body?.msg ?: "服务器异常，返回数据为空"
                        data.setValue(Resource2.error(msg))
                    }
                } else {
                    data.setValue(Resource2.error("服务器异常，无法获取数据"))
                }
            }
        }

    }
}
